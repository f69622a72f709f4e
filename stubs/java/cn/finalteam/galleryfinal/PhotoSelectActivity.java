// Stand-in for GalleryFinal (cn.finalteam.galleryfinal): the photo picker screen, here an empty Activity.
package cn.finalteam.galleryfinal;

import android.app.Activity;

/**
 * The photo picker screen. The app only keeps a reference of this type; it never starts it.
 */
public class PhotoSelectActivity extends Activity {
}
