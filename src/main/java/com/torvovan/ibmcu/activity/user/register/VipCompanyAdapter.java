/*
 * Binds a list of MVipCompany to item_vip_company_search rows and shows only the getCnName value
 * of each.
 */
package com.torvovan.ibmcu.activity.user.register;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.model.MVipCompany;

import java.util.List;

public class VipCompanyAdapter extends BaseQuickAdapter<MVipCompany> {

    public VipCompanyAdapter(List<MVipCompany> data) {
        super(R.layout.item_vip_company_search, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final MVipCompany mVipCompany) {
        // Concatenating "" turns a null name into the text "null" instead of passing null to
        // setText.
        baseViewHolder.setText(R.id.tv_company,mVipCompany.getCnName()+"");
    }
}
