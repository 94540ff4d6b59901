/*
 * Checks, on the 360 and social login screens, the user agreement's register clause and pages, and
 * a refused agreement during a social login. It also checks the help dialog's text and copy
 * button, and the download marquee's three outcomes. Each test sets a UI version and then starts
 * the demo game on a fresh SDK. The tests set AccountConfig's static fields to steer the screens,
 * and tearDown puts them back.
 */
package com.ralrotia.account;

import static com.ralrotia.account.AccountFlow.press;
import static com.ralrotia.account.AccountFlow.root;
import static com.ralrotia.account.AccountFlow.shown;
import static com.ralrotia.account.AccountFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ViewSwitcher;

import com.belvazo.common.dialog.BaseWebDialog;
import com.example.game.DemoActivity;
import com.example.game.Driver;
import com.ralrotia.account.uagree.UAgreeDialog;
import com.ralrotia.account.uagree.UAgreeManager;
import com.ralrotia.account.view.DoubtGuideDialog;
import com.ralrotia.account.view.ui360.LoginDialog360;
import com.ralrotia.account.view.ui360.OneKeyRegisterDialog360;
import com.ralrotia.account.view.uisocial.SocialLoginDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user agreement, the help dialog and the download-info marquee on the login screens. */
@RunWith(RobolectricTestRunner.class)
public class HelpAgreementTest {

    private DemoActivity game;

    /**
     * The UI version is set before AccountFlow.started builds the SDK, since these tests expect
     * the dialogs of that version (360 or social) to open.
     */
    private void start(String uiVersion) throws Exception {
        Driver.useBzUiVersion(RuntimeEnvironment.getApplication(), uiVersion);
        game = AccountFlow.started();
    }

    @After
    public void tearDown() throws Exception {
        // These AccountConfig fields are static and the tests assign them, so they are emptied
        // here or they would reach later tests.
        AccountConfig.tips_downinfo = "";
        AccountConfig.downinfo_url = "";
        AccountConfig.packageName = "";
        AccountConfig.doubtGuideContent = "";
        AccountConfig.doubtGuideCopyContent = "";
        AccountFlow.reset();
    }

    /** The register clause starts unticked when the agreement asks it; its two pages open; register needs it ticked. */
    @Test
    public void registerClauseDefaultAndTheProtocolAndPolicyPages() throws Exception {
        start("360");
        // With this agreement config, the register clause is expected to start unticked.
        UAgreeManager.getInstance(game).setConfig("1", true);
        press(game, "loginBtn");
        // tv_other_reg leaves the one-key register dialog for LoginDialog360, whose switcher then
        // shows the register page.
        Driver.click(Driver.byId(root(shown(OneKeyRegisterDialog360.class)), "tv_other_reg"));
        View reg = Driver.<ViewSwitcher>byId(root(shown(LoginDialog360.class)), "vs_view_container").getCurrentView();
        assertFalse(Driver.<CheckBox>byId(reg, "cb_reg_clause").isChecked());
        // Waits until the account field holds text, so the register click below is refused only
        // for the clause.
        assertTrue(Driver.await(() -> text(reg, "et_account").length() > 0, 5000));
        Driver.click(Driver.byId(reg, "tv_reg"));
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        Driver.click(Driver.byId(reg, "tv_reg_clause"));
        // Closing each page with the tag "0" returns to the register page, which stays open for
        // the next click.
        AccountFlow.webPage(BaseWebDialog.class, "/account/protocol", "0");
        Driver.click(Driver.byId(reg, "tv_reg_policy"));
        AccountFlow.webPage(BaseWebDialog.class, "/account/policy", "0");
        // Only the init result exists: neither page nor the refused register reported a login to
        // the game.
        assertEquals(1, DemoActivity.results.size());
    }

    /** Refusing the agreement during a social login ends that login with the cancel code; the dialog stays. */
    @Test
    public void refusingTheAgreementEndsTheSocialLoginWithTheCancelCode() throws Exception {
        start("social");
        press(game, "loginBtn");
        SocialLoginDialog dialog = shown(SocialLoginDialog.class);
        Driver.click(Driver.byId(root(dialog), "qq_login"));
        // Hands the SDK an OK result for the request code of the activity the QQ button started,
        // as the system would.
        com.ralrotia.core.BelvaZoManager.getInstance().onActivityResult(game,
                shadowOf(game).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, new Intent());
        Driver.idle();
        // Closing the agreement with "0" refuses it, which cancels this social login.
        AccountFlow.webPage(UAgreeDialog.class, "/account/uagree", "0");
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The dialog stayed after the refusal. Only the back key ends the login, reporting failure
        // 302 to the game.
        AccountFlow.back(dialog);
        assertEquals("onFailture 302 取消登录", AccountFlow.result());
    }

    /** Help icon: the strings' text, or the config's, and copy puts the copy text on the clipboard. */
    @Test
    public void helpIconShowsTheGuideAndCopiesItsText() throws Exception {
        start("360");
        press(game, "changeAccountBtn");
        View root = root(shown(LoginDialog360.class));
        Driver.click(Driver.byId(root, "iv_doubt"));
        View help = root(shown(DoubtGuideDialog.class));
        // With no config text, the dialog shows the string resource's content, and copy puts the
        // matching copy string on the clipboard.
        assertEquals(game.getString(com.ralrotia.R.string.sy37_doubt_37guide_content), text(help, "tv_content"));
        Driver.click(Driver.byId(help, "btn_copy"));
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(game.getString(com.ralrotia.R.string.sy37_doubt_37guide_copy_content),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Driver.click(Driver.byId(help, "iv_close"));

        // Once set, the config texts replace the string resources the next time the dialog opens.
        AccountConfig.doubtGuideContent = "客服QQ：10001";
        AccountConfig.doubtGuideCopyContent = "10001";
        Driver.click(Driver.byId(root, "iv_doubt"));
        help = root(shown(DoubtGuideDialog.class));
        assertEquals("客服QQ：10001", text(help, "tv_content"));
        Driver.click(Driver.byId(help, "btn_copy"));
        assertEquals("10001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The marquee opens the page, launches the installed app, or downloads the apk. */
    @Test
    public void downloadMarqueeOpensThePageLaunchesTheAppOrDownloadsIt() throws Exception {
        start("360");
        AccountConfig.tips_downinfo = "下载官方App领礼包";
        AccountConfig.downinfo_url = "http://m.api.gamesdk.example/down/game.apk";
        press(game, "changeAccountBtn");
        View marquee = Driver.byId(root(shown(LoginDialog360.class)), "tv_sub_info");
        assertEquals(View.VISIBLE, marquee.getVisibility());
        Driver.click(marquee);
        // With no package name set, clicking opens the URL as an activity's data.
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(AccountConfig.downinfo_url, page.getDataString());

        // With a package name set but not installed, the click queues a download of the same URL
        // and toasts that it started.
        AccountConfig.packageName = "com.example.official";
        Driver.click(marquee);
        DownloadManager downloads = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(AccountConfig.downinfo_url, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());

        PackageInfo app = new PackageInfo();
        app.packageName = AccountConfig.packageName;
        // Installs the package and registers a launcher activity for it, so a launch intent for
        // the package resolves.
        shadowOf(game.getPackageManager()).installPackage(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName);
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(launch, new android.content.pm.ResolveInfo() {
            {
                activityInfo = new android.content.pm.ActivityInfo();
                activityInfo.packageName = app.packageName;
                activityInfo.name = app.packageName + ".Main";
            }
        });
        Driver.click(marquee);
        // Now that the app is installed, the click launches it instead of downloading.
        assertEquals(app.packageName, shadowOf(game).getNextStartedActivity().getComponent().getPackageName());
    }
}
