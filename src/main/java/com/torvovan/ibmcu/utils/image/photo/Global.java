/*
 * Holds one static PhotoSelectActivity reference that any code can read or replace.
 */
package com.torvovan.ibmcu.utils.image.photo;

import cn.finalteam.galleryfinal.PhotoSelectActivity;

public class Global {

    public static PhotoSelectActivity mPhotoSelectActivity;

}
