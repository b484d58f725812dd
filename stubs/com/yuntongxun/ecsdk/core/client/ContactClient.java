// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): gives the contact table.
package com.yuntongxun.ecsdk.core.client;

import com.yuntongxun.ecsdk.core.storage.ContactDao;

public class ContactClient {
    private final ContactDao contactDao;

    protected ContactClient(ContactDao contactDao) {
        this.contactDao = contactDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }
}
