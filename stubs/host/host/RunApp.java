// Stand-in for the phone (host): `mvn -q test -Dtest=RunApp [-Daccount=… -Dpassword=…]` starts the backend
// stand-in, launches the launcher activity from the manifest and prints/saves the screen in front.
package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.torvovan.ibmcu.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @BeforeClass
    public static void startServer() {
        System.out.println("backend stand-in at " + Phone.server().uri());
    }

    @Test
    public void run() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        main.setClassName(pkg, launcher.activityInfo.name);
        Activity screen = Phone.follow(Phone.launch(main), 3000);
        show(screen, "1-start");
        String account = System.getProperty("account");
        if (account == null) {
            return;
        }
        ((EditText) screen.findViewById(R.id.login_rl_et_account)).setText(account);
        ((EditText) screen.findViewById(R.id.login_rl_et_pwd)).setText(System.getProperty("password", ""));
        screen.findViewById(R.id.login_btn).performClick();
        screen = Phone.follow(screen, 3000);
        RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.frame_rg_menu);
        for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            Phone.settle(2000);
            show(screen, "2-tab" + (i + 1));
        }
        if (tabs == null) {
            show(screen, "2-login");
        }
    }

    private static void show(Activity screen, String name) throws Exception {
        File png = new File("target/screens/" + name + ".png");
        Phone.png(screen.getWindow().getDecorView(), png);
        System.out.println("== " + screen.getClass().getName() + " (" + png + ")");
        for (String text : Phone.texts(screen.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }
}
