/*
 * Chooses localized web page addresses for the app, one static getter per page, and every getter
 * works the same way. It reads the app's current language on each call, starts from a default
 * address, then overrides it. A language code containing ZH picks one of two Chinese addresses
 * depending on LangUtil.Companion.isChineseRegion(), while the exact codes DE, FR, ES, JA and PT
 * pick their own. Anything else keeps the default. No state is shared between the getters, so they
 * can be called in any order.
 */
package com.pelnemex.mirror.util;

/**
 * Declared abstract with only static members, so callers use the getters directly and the class
 * cannot be instantiated as is.
 */
public abstract class UrlProvider {
    /**
     * Every branch leaves url as first assigned, so the language read here does not change the
     * result.
     */
    public static String getCastAudioFaqUrl() {
        // getLanguage() gives the lowercase code of the app locale, so uppercasing turns zh into
        // ZH and de into DE to match the checks below.
        String lang = com.blankj.utilcode.util.LanguageUtils.getAppContextLanguage().getLanguage().toUpperCase();
        // The same FAQ page is used for every language
        String url = "https://www.vendor-cn.example/faq/cast-android-audio.html?isapp=1";
        if (lang.contains("ZH")) {

        } else {
            // Only these five exact codes are localized; the match is case-sensitive, which the
            // uppercasing above satisfies.
            switch (lang) {
                case "DE":
                    break;
                case "FR":
                    break;
                case "ES":
                    break;
                case "JA":
                    break;
                case "PT":
                    break;
            }
        }
        return url;
    }

    /**
     * For a Chinese language outside the Chinese region, the address points to a different page
     * path from every other branch, while the other branches only change the host.
     */
    public static String getCloudMirroringHelpUrl() {
        // Read fresh on each call, so a change of the app language takes effect on the next call
        // with no cached value to reset.
        String lang = com.blankj.utilcode.util.LanguageUtils.getAppContextLanguage().getLanguage().toUpperCase();
        String url = "https://www.vendor.example/faq/how-to-use-cloud-mirroring.html?isapp=1";
        // A substring test rather than equality, so any language code containing ZH takes this
        // branch.
        if (lang.contains("ZH")) {
            // The region check is consulted only inside the Chinese branch, so it never affects
            // the address for other languages.
            if (LangUtil.Companion.isChineseRegion()) {
                url = "https://www.vendor-cn.example/faq/how-to-use-cloud-mirroring.html?isapp=1";
            } else {
                url = "https://www.vendor-tw.example/faq/how-to-use-app-cast.html?isapp=1";
            }
        } else {
            // Exact match on the uppercased code: French gives FR and takes the FR case, while
            // Italian gives IT, matches no case and keeps the default set above.
            switch (lang) {
                case "DE":
                    url = "https://www.vendor-de.example/faq/how-to-use-cloud-mirroring.html?isapp=1";
                    break;
                case "FR":
                    url = "https://www.vendor-fr.example/faq/how-to-use-cloud-mirroring.html?isapp=1";
                    break;
                case "ES":
                    url = "https://www.vendor-es.example/faq/how-to-use-cloud-mirroring.html?isapp=1";
                    break;
                case "JA":
                    url = "https://www.vendor-jp.example/faq/how-to-use-cloud-mirroring.html?isapp=1";
                    break;
                case "PT":
                    url = "https://www.vendor-br.example/faq/how-to-use-cloud-mirroring.html?isapp=1";
                    break;
            }
        }
        return url;
    }

    /**
     * Unlike most getters, none of these addresses carries the isapp query parameter.
     */
    public static String getInviteActivityUrl() {

        String lang = com.blankj.utilcode.util.LanguageUtils.getAppContextLanguage().getLanguage().toUpperCase();
        String url = "https://www.vendor.example/app-invite-activity";
        if (lang.contains("ZH")) {
            if (LangUtil.Companion.isChineseRegion()) {
                url = "https://www.vendor-cn.example/app-invite-activity";
            } else {
                url = "https://www.vendor-tw.example/app-invite-activity";
            }
        } else {
            switch (lang) {
                case "DE":
                    url = "https://www.vendor-de.example/app-invite-activity";
                    break;
                case "FR":
                    url = "https://www.vendor-fr.example/app-invite-activity";
                    break;
                case "ES":
                    url = "https://www.vendor-es.example/app-invite-activity";
                    break;
                case "JA":
                    url = "https://www.vendor-jp.example/app-invite-activity";
                    break;
                case "PT":
                    url = "https://www.vendor-br.example/app-invite-activity";
                    break;
            }
        }
        // Returns the default when no case matched; the result is never null because every branch
        // assigns a literal.
        return url;
    }

    public static String getPrivacyUrl() {

        String lang = com.blankj.utilcode.util.LanguageUtils.getAppContextLanguage().getLanguage().toUpperCase();
        String url = "https://www.vendor.example/privacy?isapp=1";
        if (lang.contains("ZH")) {
            if (LangUtil.Companion.isChineseRegion()) {
                // The mainland Chinese address uses a different path and has no query string,
                // unlike the other privacy branches.
                url = "https://www.vendor-cn.example/app-privacy";
            } else {
                url = "https://www.vendor-tw.example/privacy?isapp=1";
            }
        } else {
            switch (lang) {
                case "DE":
                    url = "https://www.vendor-de.example/privacy?isapp=1";
                    break;
                case "FR":
                    url = "https://www.vendor-fr.example/privacy?isapp=1";
                    break;
                case "ES":
                    url = "https://www.vendor-es.example/privacy?isapp=1";
                    break;
                case "JA":
                    url = "https://www.vendor-jp.example/privacy?isapp=1";
                    break;
                case "PT":
                    url = "https://www.vendor-br.example/privacy?isapp=1";
                    break;
            }
        }
        return url;
    }

    /**
     * The default is assigned before the language is read here; the order makes no difference
     * because nothing between them uses either value.
     */
    public static String getRefundPolicyUrl() {

        String url = "https://www.vendor.example/cloud-mirroring-refund-policy?isapp=1";
        String lang = com.blankj.utilcode.util.LanguageUtils.getAppContextLanguage().getLanguage().toUpperCase();

        if (lang.contains("ZH")) {
            if (LangUtil.Companion.isChineseRegion()) {
                url = "https://www.vendor-cn.example/cloud-mirroring-refund-policy?isapp=1";
            } else {
                // This branch alone switches to a different page path; the other branches keep the
                // refund page and only change host.
                url = "https://www.vendor-tw.example/app-cast-refund-policy?isapp=1";
            }
        } else {
            switch (lang) {
                case "DE":
                    url = "https://www.vendor-de.example/cloud-mirroring-refund-policy?isapp=1";
                    break;
                case "FR":
                    url = "https://www.vendor-fr.example/cloud-mirroring-refund-policy?isapp=1";
                    break;
                case "ES":
                    url = "https://www.vendor-es.example/cloud-mirroring-refund-policy?isapp=1";
                    break;
                case "JA":
                    url = "https://www.vendor-jp.example/cloud-mirroring-refund-policy?isapp=1";
                    break;
                case "PT":
                    url = "https://www.vendor-br.example/cloud-mirroring-refund-policy?isapp=1";
                    break;
            }
        }
        return url;
    }

    /**
     * Here most languages share one host and are told apart by a path segment, while the mainland
     * Chinese branch uses a separate host.
     */
    public static String getLetsViewSdkUrl() {
        String url = "https://viewer.example/sdk?isapp=1";

        String lang = com.blankj.utilcode.util.LanguageUtils.getAppContextLanguage().getLanguage().toUpperCase();
        if (lang.contains("ZH")) {
            if (LangUtil.Companion.isChineseRegion()) {
                url = "https://viewer-cn.example/sdk?isapp=1";
            } else {
                // When isChineseRegion() returns false, the Chinese branch uses the tw path
                // segment on the shared host.
                url = "https://viewer.example/tw/sdk?isapp=1";
            }
        } else {
            switch (lang) {
                case "DE":
                    url = "https://viewer.example/de/sdk?isapp=1";
                    break;
                case "FR":
                    url = "https://viewer.example/fr/sdk?isapp=1";
                    break;
                case "ES":
                    url = "https://viewer.example/es/sdk?isapp=1";
                    break;
                case "JA":
                    // The JA language code maps to a jp path segment, not ja.
                    url = "https://viewer.example/jp/sdk?isapp=1";
                    break;
                case "PT":
                    url = "https://viewer.example/pt/sdk?isapp=1";
                    break;
            }
        }
        return url;
    }

    public static String getTermsUrl() {
        String url = "https://www.vendor.example/terms?isapp=1";

        String lang = com.blankj.utilcode.util.LanguageUtils.getAppContextLanguage().getLanguage().toUpperCase();
        if (lang.contains("ZH")) {
            if (LangUtil.Companion.isChineseRegion()) {
                // Mainland Chinese terms use a different path with no query string; the other
                // branches keep the terms path and isapp parameter.
                url = "https://www.vendor-cn.example/app-terms";
            } else {
                url = "https://www.vendor-tw.example/terms?isapp=1";
            }
        } else {
            switch (lang) {
                case "DE":
                    url = "https://www.vendor-de.example/terms?isapp=1";
                    break;
                case "FR":
                    url = "https://www.vendor-fr.example/terms?isapp=1";
                    break;
                case "ES":
                    url = "https://www.vendor-es.example/terms?isapp=1";
                    break;
                case "JA":
                    url = "https://www.vendor-jp.example/terms?isapp=1";
                    break;
                case "PT":
                    url = "https://www.vendor-br.example/terms?isapp=1";
                    break;
            }
        }
        return url;
    }

    /**
     * The default ends with a fragment anchor, which is kept for every language since no branch
     * below reassigns url.
     */
    public static String getCommonIssuesUrl() {
        // The same FAQ page is used for every language
        String url = "https://www.vendor-cn.example/faq/common-issues-for-app.html?isapp=1#_2-1-10";

        String lang = com.blankj.utilcode.util.LanguageUtils.getAppContextLanguage().getLanguage().toUpperCase();
        if (lang.contains("ZH")) {

        } else {
            switch (lang) {
                case "DE":
                    break;
                case "FR":
                    break;
                case "ES":
                    break;
                case "JA":
                    break;
                case "PT":
                    break;
            }
        }
        return url;
    }

    /**
     * Each localized address keeps the same path and isapp parameter and differs only by host.
     */
    public static String getMembershipUrl() {
        String url = "https://www.vendor.example/app-membership?isapp=1";

        String lang = com.blankj.utilcode.util.LanguageUtils.getAppContextLanguage().getLanguage().toUpperCase();
        if (lang.contains("ZH")) {
            if (LangUtil.Companion.isChineseRegion()) {
                url = "https://www.vendor-cn.example/app-membership?isapp=1";
            } else {
                url = "https://www.vendor-tw.example/app-membership?isapp=1";
            }
        } else {
            switch (lang) {
                case "DE":
                    url = "https://www.vendor-de.example/app-membership?isapp=1";
                    break;
                case "FR":
                    url = "https://www.vendor-fr.example/app-membership?isapp=1";
                    break;
                case "ES":
                    url = "https://www.vendor-es.example/app-membership?isapp=1";
                    break;
                case "JA":
                    url = "https://www.vendor-jp.example/app-membership?isapp=1";
                    break;
                case "PT":
                    url = "https://www.vendor-br.example/app-membership?isapp=1";
                    break;
            }
        }
        return url;
    }

    /**
     * Only the Chinese branches change the address here; the five listed language cases leave the
     * international default in place.
     */
    public static String getVipAgreementUrl() {
        String url = "https://www.vendor.example/app-vip-agreement?isapp=1";

        String lang = com.blankj.utilcode.util.LanguageUtils.getAppContextLanguage().getLanguage().toUpperCase();
        if (lang.contains("ZH")) {
            if (LangUtil.Companion.isChineseRegion()) {
                // The mainland Chinese address has no isapp parameter, unlike the default and the
                // other Chinese branch.
                url = "https://www.vendor-cn.example/app-vip-agreement";
            } else {
                url = "https://www.vendor-tw.example/app-vip-agreement?isapp=1";
            }
        } else {
            switch (lang) {
                case "DE":
                    break;
                case "FR":
                    break;
                case "ES":
                    break;
                case "JA":
                    break;
                case "PT":
                    break;
            }
        }
        return url;
    }
}
