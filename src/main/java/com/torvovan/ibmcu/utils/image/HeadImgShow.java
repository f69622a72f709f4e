/*
 * Declares an empty public class with no fields or methods.
 */
package com.torvovan.ibmcu.utils.image;

public class HeadImgShow {
}
