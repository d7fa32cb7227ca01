/*
 * Localized message for the location listeners: a key, with optional arguments, that is resolved
 * against a resource bundle chosen per locale.
 */
package com.hp.systinet.repository.location.impl.l10n;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

/**
 * L10n messages for the Location component.
 * 
 */
public class L10nLocation extends L10n {

    private static final long serialVersionUID = -6312906270506409843L;

    /**
     * Base name is the package name plus ".locationmessages", so the bundle files must sit in this
     * package.
     */
    private static final String BUNDLE_NAME = L10nLocation.class.getPackage().getName() + ".locationmessages";

    public L10nLocation(String key, Object[] arguments) {
        super(key, arguments);
    }

    public L10nLocation(String key) {
        super(key);
    }

    protected ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }

}
