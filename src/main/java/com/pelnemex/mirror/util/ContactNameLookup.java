package com.pelnemex.mirror.util;

import com.melvovan.odbc.util.ContactUtil;
import com.pelnemex.mirror.GlobalApplication;

/**
 * The address-book name of a caller, for the incoming-call message to the receiver.
 */
public abstract class ContactNameLookup {

    /** The contact's display name, or null when the number is not saved or contacts cannot be read. */
    public static String lookupName(String number) {
        ContactUtil.ContactInfo contact = ContactUtil.findByNumber(GlobalApplication.getContext(), number);
        return contact == null ? null : contact.name;
    }
}
