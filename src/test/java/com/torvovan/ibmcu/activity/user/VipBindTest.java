/*
 * Checks the VIP-apply screen that a plain account reaches from the 我的 tab. open() gets there, and
 * search() types a keyword into et_company, taps the search icon and waits for the reply. The
 * first test finds a list of matches and confirms one row in the popup, which binds user 1 to that
 * company and opens the result page. The second covers a blank keyword, refused before any
 * request, and a keyword with no match. The third checks that the header action opens the
 * new-company web page with the session in its URL.
 */
package com.torvovan.ibmcu.activity.user;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.torvovan.ibmcu.JobTest;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.user.register.ActRegisterVipApply;
import com.torvovan.ibmcu.activity.user.register.ActRegisterVipApplyResult;
import com.torvovan.ibmcu.activity.web.ActWebH5Show;

import org.junit.Test;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a plain user to a company to apply for VIP (J10) and the result page (J11). */
public class VipBindTest extends JobTest {

    /** My tab → 申请高级账户. */
    private static ActRegisterVipApply open() throws Exception {
        // follow waits 200 ms, then launches the screen that the tv_vipaccount tap started.
        ActMy my = MyTest.myTab(PLAIN);
        my.findViewById(R.id.tv_vipaccount).performClick();
        return (ActRegisterVipApply) Phone.follow(my, 200);
    }

    /**
     * The 800 ms settle lets the queryCompany call answer before the caller inspects the list or
     * the result text.
     */
    private static void search(Activity screen, String key) {
        type(screen, R.id.et_company, key);
        screen.findViewById(R.id.img_search).performClick();
        Phone.settle(800);
    }

    @Test
    public void searchTapAndConfirmBindsTheCompany() throws Exception {
        ActRegisterVipApply screen = open();
        search(screen, "星辰");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The keyword matches exactly two companies in the backend's data, and they are expected
        // in this order.
        assertEquals(2, list.getChildCount());
        assertEquals("北京星辰科技有限公司", text(list.getChildAt(0), R.id.tv_company));
        assertEquals("星辰国际咨询(上海)有限公司", text(list.getChildAt(1), R.id.tv_company));

        // Tapping a row does not bind at once: it opens a confirm popup whose text_right button is
        // the confirmation.
        list.getChildAt(1).performClick();
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertEquals("确定绑定到星辰国际咨询(上海)有限公司吗？", text(pop.getContentView(), R.id.message_content));
        pop.getContentView().findViewById(R.id.text_right).performClick();
        Activity result = Phone.follow(screen, 800);
        assertEquals("绑定成功", toast());
        // After binding, the backend record of user 1 holds the chosen company's id c04 and roleId
        // 1.
        assertEquals("c04", server.user("1").getString("company"));
        assertEquals("1", server.user("1").getString("roleId"));
        assertTrue(result instanceof ActRegisterVipApplyResult);
        assertTrue(text(result.getWindow().getDecorView(), R.id.tv_result).startsWith("高级账户申请已经提交"));
    }

    @Test
    public void emptyKeywordAndNoMatchShowTheirTexts() throws Exception {
        ActRegisterVipApply screen = open();
        // A single space is refused just like an empty keyword, with a toast and no queryCompany
        // request.
        search(screen, " ");
        assertEquals("请输入公司关键字", toast());
        assertNull(lastCall("queryCompany"));

        search(screen, "不存在的公司");
        // With no match, the result area and its text are shown and the list is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_result).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_result).getVisibility());
        assertEquals("没有找到相关公司", text(screen.getWindow().getDecorView(), R.id.tv_result));
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerview).getVisibility());
    }

    @Test
    public void headerOpensTheNewCompanyPage() throws Exception {
        ActRegisterVipApply screen = open();
        screen.findViewById(R.id.tv_headview_action).performClick();
        Activity page = Phone.follow(screen, 800);
        assertTrue(page instanceof ActWebH5Show);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The URL carries userId and the verify token of user 1, read from the backend so the test
        // depends on no fixed token.
        assertEquals(server.uri() + "/wap.do?path=wap/newCompanyRegistration&userId=1&verify="
                + server.user("1").getString("verify"), url);
    }
}
