/*
 * Checks AccountHelper's saved-account list in the Robolectric application's storage. The first
 * test saves, re-saves and removes accounts and reads their order back through names(). The second
 * writes an account file in an older form by hand and reads it back.
 */
package com.brarodex.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.brarodex.sdk.util.ResourceUtil;
import com.brarodex.sdk.util.SecurityUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String names() {
        List<Account> accounts = AccountHelper.getAccounts(context, 0, 10);
        // The last assertion below shows getAccounts gives null, not an empty list, once nothing
        // is stored. Expected strings such as "[bob, alice]" rely on Account.toString giving the
        // user name.
        return accounts == null ? "" : accounts.toString();
    }

    @Test
    public void savesNewestFirstMovesOnResaveAndRemoves() {
        AccountHelper.saveAccount(context, new Account("1", "alice", "pw1"), AccountHelper.Position.POS_BEGIN);
        AccountHelper.saveAccount(context, new Account("2", "bob", "pw2"), AccountHelper.Position.POS_BEGIN);
        assertEquals("[bob, alice]", names());

        String digest = SecurityUtil.md5("new", 0);
        // Re-saving uid 1 with POS_BEGIN moves alice back to the front rather than adding a second
        // entry, and replaces her password with the new digest.
        AccountHelper.saveAccount(context, new Account("1", "alice", digest), AccountHelper.Position.POS_BEGIN);
        assertEquals("[alice, bob]", names());
        assertEquals(digest, AccountHelper.getAccount(context, "1").getPassword());
        assertFalse("incomplete accounts are not saved",
                AccountHelper.saveAccount(context, new Account("3", "carol", null), AccountHelper.Position.POS_BEGIN));

        AccountHelper.removeAccount(context, "1");
        assertEquals("[bob]", names());
        AccountHelper.removeAccount(context, "2");
        assertNull(AccountHelper.getAccounts(context, 0, 10));
    }

    @Test
    public void readsAPlainPasswordOfAnOlderFileAsItsDigest() {
        // Builds the file in the stored form: the JSON bytes are scrambled in place by mixByte and
        // written as hex under accounts.lc. The password is plain pw1 here, yet reading it back
        // gives md5("pw1", 0).
        byte[] data = "[{\"uid\":\"1\",\"userName\":\"alice\",\"password\":\"pw1\"}]".getBytes();
        SecurityUtil.mixByte(data);
        ResourceUtil.writeStringData(context, "accounts.lc", SecurityUtil.bytesToHexString(data));
        assertEquals(SecurityUtil.md5("pw1", 0), AccountHelper.getAccount(context, "1").getPassword());
    }
}
