/*
 * Saves accounts through AccountTools and reads them back, checking order, encoding and deletion.
 * It also checks that AccountLogic's cached account follows the saved list. Saving a name that
 * already exists replaces that entry and moves it last. The file on disk never holds the plain
 * password.
 */
package com.ralrotia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Bundle;

import com.belvazo.common.util.ZipString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The saved accounts the login rests on: one entry a name, newest last, the password kept encoded. */
@RunWith(RobolectricTestRunner.class)
public class AccountToolsTest {

    /**
     * The password is stored encoded with ZipString, the same way the login code keeps it. The
     * reads below return it decoded.
     */
    private static void save(Context context, String name, String password) {
        UserInfo user = new UserInfo();
        user.setUname(name);
        user.setUpwd(ZipString.json2ZipString(password));
        AccountTools.setAccountToFile(context, user);
    }

    @Test
    public void savingAgainMovesTheNameLastAndReadingDecodesThePassword() throws Exception {
        // Clears the SDK singletons first, so AccountLogic.getInstance builds a fresh instance
        // over this test's context.
        AccountFlow.reset();
        Context context = RuntimeEnvironment.getApplication();
        save(context, "alice", "first-pw");
        save(context, "bob", "bob-pw");
        // Saving alice a second time replaces her first entry instead of adding one. The list is
        // then bob, alice: a size of 2, with alice last.
        save(context, "alice", "second-pw");
        assertEquals(2, AccountTools.getAccountFromFile(context).size());
        assertEquals("bob", AccountTools.getAccountFromFile(context).get(0).getUname());
        assertEquals("alice", AccountTools.getAccountFromFile(context).get(1).getUname());
        assertEquals("second-pw", AccountTools.getAccountFromFile(context).get(1).getUpwd());
        // Reads the raw file from the app's files directory to prove the new password is not
        // written in plain text.
        String file = new String(Files.readAllBytes(new File(context.getFilesDir(), "sq_accounts.json").toPath()), "UTF-8");
        assertFalse(file, file.contains("second-pw"));

        // The cached account is the last saved entry, alice, with her latest password decoded.
        Bundle cached = AccountLogic.getInstance(context).getCachedAccount();
        assertEquals("alice", cached.getString("disname"));
        assertEquals("second-pw", cached.getString("password"));
        // After alice is deleted, the cache falls back to the remaining entry, bob.
        AccountTools.delAccountFromFile(context, "alice");
        assertEquals("bob", AccountLogic.getInstance(context).getCachedAccount().getString("disname"));
        // Resets again so the singletons built here do not carry this context into the next test.
        AccountFlow.reset();
    }
}
