/*
 * Wraps one MVipCompany, passed in at construction and returned unchanged by getMVipCompany.
 */
package com.torvovan.ibmcu.eventbus;

import com.torvovan.ibmcu.model.MVipCompany;

public class VipAccountBind {
    MVipCompany company;

    public VipAccountBind(MVipCompany company) {
        this.company = company;
    }

    public MVipCompany getMVipCompany() {
        return company;
    }
}
