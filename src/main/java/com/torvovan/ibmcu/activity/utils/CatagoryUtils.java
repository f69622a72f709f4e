/*
 * Resolves a catalog id to a display name by scanning the two-level catalog list held in
 * DataSaveManager.catalagoryLists. A match on a top-level entry yields that entry's own name, and
 * a match on any child yields the parent's name. Callers therefore get either a top-level name or
 * an empty string.
 */
package com.torvovan.ibmcu.activity.utils;

import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.model.systeminfo.MSystemCatalagoryList;

import java.util.List;

public class CatagoryUtils {
    /**
     * s_c_id must be non-null because equals is called on it. Example: if id "7" is a child of a
     * top-level entry named "Design", the result is "Design". An id found nowhere, or a null or
     * empty list, gives "".
     */
    public static String getCatagoryName(String s_c_id){
        String c_name="";
        List<MSystemCatalagoryList> catalagoryLists= DataSaveManager.catalagoryLists;
        if(catalagoryLists!=null&&catalagoryLists.size()!=0){
            for (int j=0;j<catalagoryLists.size();j++){
                MSystemCatalagoryList c_catalagory=catalagoryLists.get(j);
                //找到对应的id        一级目录
                if(s_c_id.equals(c_catalagory.getId())){
                    c_name=c_catalagory.getName();
                    break;
                }else{//检查二级目录
                    //child的数量
                    if(c_catalagory.getChild()!=null&&c_catalagory.getChild().size()>0){
                        boolean isExist;
                        //二级目录匹配 如果匹配，name是父级目录的name
                        //遍历二级目录
                        isExist=false;
                        for (int k=0;k<c_catalagory.getChild().size();k++){
                            MSystemCatalagoryList cc_catalagory=c_catalagory.getChild().get(k);
                            //id相同，说明匹配
                            if(s_c_id.equals(cc_catalagory.getId())){
                                isExist=true;
                                break;
                            }
                        }
                        //存在二级目录
                        if(isExist){
                            c_name=c_catalagory.getName();
                            break;
                        }else{
                            c_name="";
                        }
                    }
                }
            }
        }else{
            c_name="";
        }
        return c_name;
    }
}
