/*
 * Checks how CheckLoginMessage judges a saved login by its day, and how AccountDataManager saves,
 * replaces, loads and deletes the account file. saveLoginOf writes the JSON that the check reads,
 * with LoginTime as a yyyyMMdd day.
 */
package com.welretia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welretia.accountHttp.AccountDataManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;

/** StartHttpLink.CheckLoginMessage and the account file that AccountDataManager keeps. */
public class SavedLoginTest extends GameFixture {

    void saveLoginOf(String day) throws Exception {
        new AccountDataManager().save(game, new JSONObject().put("LoginTime", day).put("Login_Mode", 1)
                .put("account", "returner1").put("password", "password1").put("phone", "null").toString());
    }

    @Test
    public void aSavedLoginIsUsedOnlyWhileItIsFresh() throws Exception {
        start();
        // Nothing has been saved yet, so there is no login to reuse.
        assertFalse(AccountManager.M_Http.CheckLoginMessage());
        saveLoginOf(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        assertTrue(AccountManager.M_Http.CheckLoginMessage());
        // A saved day in the past is refused and shows the credential-expired toast.
        saveLoginOf("20200101");
        assertFalse(AccountManager.M_Http.CheckLoginMessage());
        assertEquals("登陆凭证已过期，请重新登陆", toast());
    }

    @Test
    public void accountFileIsSavedReplacedLoadedAndDeleted() {
        start();
        AccountDataManager data = new AccountDataManager();
        data.save(game, "first");
        // A second save replaces the first instead of adding to it.
        data.save(game, "second");
        assertEquals("second", data.load(game));
        data.DeleteData(game);
        // Once the file is deleted, load returns the string "No File", not null.
        assertEquals("No File", data.load(game));
    }
}
