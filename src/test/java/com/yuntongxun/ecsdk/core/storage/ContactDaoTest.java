/*
 * Opens a SQLite-backed DatabaseHelper in the app's files directory after registering the contact
 * SQL provider. It inserts contacts through ContactDao: two users with the same nickname, then the
 * first user again with a new nickname. The stored nickname must stay, and a second ContactDao
 * over the same helper must still find both users.
 */
package com.yuntongxun.ecsdk.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvedex.doctor.AppTestBase;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.database.DatabaseHelper;

import org.junit.Test;

import java.io.File;

/** The SDK's contact store, kept in SQLite through DatabaseHelper. */
public class ContactDaoTest extends AppTestBase {

    @Test
    public void contactsMayShareANicknameAndAFailedReinsertKeepsTheStoredOne() {
        DatabaseHelper.registerProvider(new ContactDao.ContactSqlProvider(), 2);
        DatabaseHelper db = new DatabaseHelper();
        assertTrue(db.open(new File(app.getFilesDir(), "ecsdk.db").getPath()));
        ContactDao contacts = new ContactDao(db);
        contacts.insertContact(person("u1", "张伟"), null);
        contacts.insertContact(person("u2", "张伟"), null);
        // Reinserting an existing user id must not overwrite the row, so the first nickname is
        // still returned.
        contacts.insertContact(person("u1", "王芳"), null);
        assertEquals("张伟", contacts.getNickname("u1"));
        // A fresh ContactDao over the same helper shows the contacts were stored in the database,
        // not held by the first DAO instance.
        ContactDao reopened = new ContactDao(db);
        assertTrue(reopened.hasContact("u1"));
        assertTrue(reopened.hasContact("u2"));
    }

    private static PersonInfo person(String id, String nickname) {
        PersonInfo person = new PersonInfo();
        person.setUserId(id);
        person.setNickName(nickname);
        return person;
    }
}
