/*
 * Covers the home tab inside the frame: the banner, the category grid, the three recommendation
 * lists with the members-only prompt, and the more-videos screen with refresh. Views are laid out
 * at real sizes, so checks such as all four video cells being attached behave as on a device. Most
 * taps are judged by the intent they start, read with Phone.nextStarted, rather than by entering
 * the next screen. home reaches ActIndex as the frame's current local activity, and bannerImage
 * finds the image of a given banner page.
 */
package com.torvovan.ibmcu.activity.index;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.JobTest;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActFrame;
import com.torvovan.ibmcu.activity.index.catagory.ActFocusCatagory;
import com.torvovan.ibmcu.activity.index.catagory.ActManagerCatagory;
import com.torvovan.ibmcu.activity.index.catagory.ActOtherCatagory;
import com.torvovan.ibmcu.activity.offline.ActOffline;
import com.torvovan.ibmcu.activity.online.ActOnline;
import com.torvovan.ibmcu.activity.online.ActVideoPlayer;
import com.torvovan.ibmcu.activity.user.register.ActRegisterVipApply;
import com.torvovan.ibmcu.activity.web.ActWebH5Show;
import com.torvovan.ibmcu.model.MMaterilaInfo;
import com.torvovan.ibmcu.model.systeminfo.MSystemCatalagoryList;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: banner, category grid, recommendations with the members-only gate, more videos. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text and image sizes, as on the phone
public class IndexTest extends JobTest {

    @Test
    public void bannerOpensTheTopicScreenOrTheH5Page() throws Exception {
        // The banner has three pages. Page 0 leads to a topic and starts ActFocusCatagory with
        // catagoryId 100201 and the topic title. Page 1 opens ActWebH5Show titled 详情 with the
        // focusDetails URL for id 2.
        ActIndex index = home(PLAIN);
        ConvenientBanner banner = index.findViewById(R.id.convenientBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        bannerImage(banner, 0).performClick();
        Intent topic = Phone.nextStarted();
        assertEquals(ActFocusCatagory.class.getName(), topic.getComponent().getClassName());
        assertEquals("100201", topic.getStringExtra(ActFocusCatagory.DATA));
        assertEquals("管理者专周特色课程", topic.getStringExtra(ActFocusCatagory.TITLE));

        bannerImage(banner, 1).performClick();
        Intent page = Phone.nextStarted();
        assertEquals(ActWebH5Show.class.getName(), page.getComponent().getClassName());
        assertEquals("详情", page.getStringExtra(ActWebH5Show.H5_title));
        assertEquals(server.uri() + "/wap.do?path=wap/focusDetails&id=2", page.getStringExtra(ActWebH5Show.H5_url));
    }

    @Test
    public void categoryGridOpensTheManagerScreenFor1002AndTheOtherScreenElse() throws Exception {
        ActIndex index = home(PLAIN);
        RecyclerView grid = index.findViewById(R.id.my_recycler_view);
        // The grid keeps the category order. Only 1002, at index 1, opens ActManagerCatagory; any
        // other id, such as 1004 at index 3, opens ActOtherCatagory. Both receive the category as
        // a parcelable.
        assertEquals(Arrays.asList("领导力", "管理者课程", "销售与市场", "技术与产品"), Phone.texts(grid));

        tapRow(grid, 1);
        Intent manager = Phone.nextStarted();
        assertEquals(ActManagerCatagory.class.getName(), manager.getComponent().getClassName());
        assertEquals("1002", ((MSystemCatalagoryList) manager.getParcelableExtra(ActManagerCatagory.IntentData)).getId());
        tapRow(grid, 3);
        Intent other = Phone.nextStarted();
        assertEquals(ActOtherCatagory.class.getName(), other.getComponent().getClassName());
        assertEquals("1004", ((MSystemCatalagoryList) other.getParcelableExtra(ActOtherCatagory.IntentData)).getId());
    }

    @Test
    public void recommendationsShowThreeSectionsWhoseMoreLinksOpenTheirLists() throws Exception {
        // The login goes through the frame because the more links below must switch its tabs.
        ActFrame frame = (ActFrame) login(PLAIN, "123456");
        ActIndex index = home(frame);
        View screen = index.getWindow().getDecorView();
        assertEquals("热门视频推荐", text(screen, R.id.tv_recommend_1));
        assertEquals("在线课程推荐", text(screen, R.id.tv_recommend_2));
        assertEquals("面授课程推荐", text(screen, R.id.tv_recommend_3));
        RecyclerView videos = index.findViewById(R.id.recyclerview_recommend_1);
        assertEquals(4, videos.getAdapter().getItemCount());
        assertEquals(4, videos.getChildCount()); // every cell laid out, none cut off below the screen
        assertTrue(Phone.texts(index.findViewById(R.id.recyclerview_recommend_2)).contains("团队目标设定与分解"));
        assertTrue(Phone.texts(index.findViewById(R.id.recyclerview_recommend_3)).contains("高效团队建设工作坊"));

        // A hot-video cell opens the player directly, with material 401 passed as a parcelable.
        tapRow(videos, 0);
        Intent player = Phone.nextStarted();
        assertEquals(ActVideoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("401", ((MMaterilaInfo) player.getParcelableExtra(ActVideoPlayer.DATA)).getId());

        // The online-courses more link switches the frame to its ActOnline tab rather than
        // starting a new screen.
        index.findViewById(R.id.rl_more_recommend_2).performClick();
        Phone.settle(500);
        assertTrue(frame.getLocalActivityManager().getCurrentActivity() instanceof ActOnline);

        ((RadioButton) frame.findViewById(R.id.frame_rb_offline)).performClick();
        Phone.settle(500);
        ActOffline offline = (ActOffline) frame.getLocalActivityManager().getCurrentActivity();
        ((RadioButton) offline.findViewById(R.id.rb_zhuanchang)).performClick();
        ((RadioButton) frame.findViewById(R.id.frame_rb_index)).performClick();
        index.findViewById(R.id.rl_more_recommend_3).performClick();
        Phone.settle(500);
        assertTrue(frame.getLocalActivityManager().getCurrentActivity() == offline);
        assertTrue(((RadioButton) offline.findViewById(R.id.rb_face)).isChecked());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.ll_face).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.ll_zhuanchang).getVisibility());
    }

    @Test
    public void membersOnlyCourseAsksAPlainUserToUpgradeAndOpensForAVip() throws Exception {
        RecyclerView faces = home(PLAIN).findViewById(R.id.recyclerview_recommend_3);
        tapRow(faces, 2); // 大客户经营实战, roleId "1"
        // For a plain user the tap starts nothing and shows the upgrade popup instead. Its right
        // button closes the popup and starts ActRegisterVipApply.
        assertNull(Phone.nextStarted());
        PopupWindow prompt = shadowOf(app()).getLatestPopupWindow();
        assertTrue(prompt.isShowing());
        assertEquals("升级到高级用户，查看更多课程", text(prompt.getContentView(), R.id.message_content));
        prompt.getContentView().findViewById(R.id.text_right).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(ActRegisterVipApply.class.getName(), Phone.nextStarted().getComponent().getClassName());

        // With auto login off the next launch shows ActLogin, so home(VIP) logs in as user 2. That
        // user's tap on the same course opens its page with userId 2 and the user's verify token.
        DataSaveManager.setAutoLogin(app(), false);
        faces = home(VIP).findViewById(R.id.recyclerview_recommend_3);
        tapRow(faces, 2);
        Intent detail = Phone.nextStarted();
        assertEquals(ActWebH5Show.class.getName(), detail.getComponent().getClassName());
        assertEquals("大客户经营实战", detail.getStringExtra(ActWebH5Show.H5_title));
        assertEquals(server.uri() + "//wap.do?path=wap/faceDetails&id=103&userId=2&verify="
                + server.user("2").getString("verify"), detail.getStringExtra(ActWebH5Show.H5_url));
    }

    @Test
    public void moreVideosShowTheHotVideoGridAndRefresh() throws Exception {
        ActIndex index = home(PLAIN);
        index.findViewById(R.id.rl_more_recommend_1).performClick();
        // The more-videos screen requests file type 2004 and shows each video's title, teacher and
        // length, with six hot videos expected.
        ActMoreVideoRecommend more = (ActMoreVideoRecommend) Phone.follow(index, 800);
        RecyclerView grid = more.findViewById(R.id.recyclerview);
        assertEquals("2004", lastCall("materialList").get("fileType"));
        assertEquals(6, grid.getAdapter().getItemCount());
        assertTrue(Phone.texts(grid).containsAll(Arrays.asList("三分钟读懂数字化转型", "孙磊", "03:00")));

        // Adding one material modelled on 401 and refreshing must give seven items. Then every
        // 2004 material is removed from server.db while holding its lock, and a refresh must show
        // only 暂无数据.
        addMaterials("401", 1);
        more.onRefresh();
        Phone.settle(800);
        assertEquals(7, grid.getAdapter().getItemCount());
        synchronized (server.db) {
            server.db.getJSONArray("materials").removeIf(m -> "2004".equals(((JSONObject) m).getString("fileType")));
        }
        more.onRefresh();
        Phone.settle(800);
        assertEquals(Arrays.asList("暂无数据"), Phone.texts(grid));
    }

    /**
     * The cast is unchecked, so call this only while the home tab is the frame's current activity.
     */
    private static ActIndex home(Activity frame) {
        return (ActIndex) ((ActFrame) frame).getLocalActivityManager().getCurrentActivity();
    }

    /** Turns the banner to that page and gives its image (the view the user taps). */
    static View bannerImage(ConvenientBanner banner, int page) {
        // Pages sit side by side one pager width apart, so page p is the child whose left edge is
        // p times the width; with a 1080 px pager, page 1 starts at 1080. Jumping without a smooth
        // scroll and settling 100 ms lets the pager attach that page. If no child matches, the
        // test fails.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.setCurrentItem(page, false);
        Phone.settle(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) {
                return pager.getChildAt(i).findViewById(R.id.item_banner_img);
            }
        }
        throw new AssertionError("no banner page " + page);
    }
}
