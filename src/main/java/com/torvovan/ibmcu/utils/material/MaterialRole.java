/*
 * Decides whether a material is readable by comparing its role id with the stored user role.
 */
package com.torvovan.ibmcu.utils.material;

import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.model.MMaterilaInfo;

public class MaterialRole {

    public static boolean canRead(MMaterilaInfo info) {
        boolean roleEnabled = true;
        // Any role id other than "1", including "0", is readable. Role "1" also needs the stored
        // role to be "1".
        if (info.getRoleId().equals("0")) {
            roleEnabled = true;
        } else if (info.getRoleId().equals("1")) {
            if (DataSaveManager.ROLEID.equals("1")) {
                roleEnabled = true;
            } else {
                roleEnabled = false;
            }
        }
        return roleEnabled;
    }
}
