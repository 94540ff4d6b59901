/*
 * Checks that ids taken from three module R classes are the same ids that the application's own
 * resource table gives for those names.
 */
package com.ralrotia;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The R alias files read the generated resources that Robolectric loads, by id and by name. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void aliasIdsResolveToTheirNames() {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        // From id to name: the library layout id resolves to its entry name.
        assertEquals("sy37_demo_main", res.getResourceEntryName(com.belvazo.sdk.libs.R.layout.sy37_demo_main));
        // From name to id: looking the name up in the application package gives the id held by the
        // module R class, so the two tables agree.
        assertEquals(com.ralrotia.account.R.string.fg_login_tip,
                res.getIdentifier("fg_login_tip", "string", context.getPackageName()));
        assertEquals(com.ralrotia.order.R.drawable.sy37_checkbox_bg,
                res.getIdentifier("sy37_checkbox_bg", "drawable", context.getPackageName()));
    }
}
