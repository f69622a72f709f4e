/*
 * Wraps one material record in a MultiItemEntity so it can sit in a multi-type list; the constants
 * 1 and 2 are the item kind values declared here.
 */
package com.torvovan.ibmcu.activity.adapter.catagory;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torvovan.ibmcu.model.MMaterilaInfo;

public class MultipleItem extends MultiItemEntity {
    public static final int MIANSHOU = 1;
    public static final int ZHUANCHANG = 2;


    private MMaterilaInfo mMaterilaInfo;

    public MMaterilaInfo getMaterilaInfo() {
        return mMaterilaInfo;
    }

    public void setMaterilaInfo(MMaterilaInfo materilaInfo) {
        mMaterilaInfo = materilaInfo;
    }

}
