/*
 * Keeps one writable SQLite connection in a lazily made singleton and reads and writes every
 * stored table through it. Accounts come back as Account4 objects, each with its number rewriting
 * and access numbers looked up row by row. Codec rows live in two tables, audio and video, ordered
 * by codec_order. Simple settings go into the key_value table as text. Every method that adds,
 * updates or deletes accounts ends with reload, which rebuilds AccountCache by calling
 * getAccountList again.
 */
package valnorel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQLite account store: accounts with their audio and video codecs, number rewriting and
 * access numbers, a key/value table, PresenceWatcher's watchers, and the tables that
 * ValnorelContentProvider serves (call log, messages, call statistics). Every change to the
 * accounts refreshes AccountCache.
 */
public class AccountManager3 {

    /**
     * Run in array order by Helper.onCreate, and only when the database file is first created, so
     * a change here reaches new installs alone. The triggers must come after im_thread and
     * im_conversation, which they refer to. For example, the first message for address A makes a
     * thread for A, stores that thread's id in the message and raises its count from 0 to 1. A
     * second message for A reuses the thread, making the count 2 and the second message the
     * snippet. Deleting either message lowers the count, but the thread row stays even at zero.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE account ( account_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                    + " username TEXT, password TEXT, type TEXT, host TEXT, auth_user TEXT,"
                    + " outbound_proxy TEXT, sip_caller_id TEXT, transport_type TEXT,"
                    + " use_stun TEXT, stun_server TEXT, stun_port TEXT, stun_refresh_period TEXT,"
                    + " stun_allow_private_addr INTEGER, stun_allow_private_srv INTEGER,"
                    + " stun_dns_srv_requests INTEGER, use_rport_for_signalling INTEGER,"
                    + " use_rport_for_media INTEGER, dtmf_style TEXT, subscribe_mwi TEXT,"
                    + " presence_enabled INTEGER, publish_presence_enabled INTEGER,"
                    + " keep_alive_type TEXT, keep_alive_timeout TEXT, srtp_enabled INTEGER,"
                    + " zrtp_enabled INTEGER, use_preconditions INTEGER,"
                    + " enable_user_reg_event INTEGER, enable_video_fmtp INTEGER,"
                    + " ipv6_enabled INTEGER, rtp_proxy_enabled INTEGER, push_enabled INTEGER,"
                    + " push_supported INTEGER, iax2_context TEXT, iax2_caller_number TEXT,"
                    + " registration_expire_time TEXT, register_on_startup INTEGER,"
                    + " balance_url TEXT, rate_url TEXT, voicemail_check_extension TEXT,"
                    + " ringtone_url TEXT, tier TEXT, is_active INTEGER NOT NULL DEFAULT 0 );",
            "CREATE TABLE account_codec ( account_codec_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " account_id INTEGER NOT NULL, codec_id INTEGER, codec_order INTEGER,"
                    + " is_active INTEGER );",
            "CREATE TABLE account_video_codec ( account_codec_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " account_id INTEGER NOT NULL, codec_id INTEGER, codec_order INTEGER,"
                    + " is_active INTEGER );",
            "CREATE TABLE number_rewriting ( account_id INTEGER PRIMARY KEY,"
                    + " rewrite_full_number INTEGER, number TEXT, enabled INTEGER, country TEXT,"
                    + " prefix TEXT );",
            "CREATE TABLE access_numbers ( account_id INTEGER PRIMARY KEY, enabled INTEGER,"
                    + " access_number TEXT, mobile_number TEXT, pin TEXT );",
            "CREATE TABLE key_value ( key TEXT PRIMARY KEY, value TEXT );",
            "CREATE TABLE call_log ( _id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                    + " date INTEGER, duration INTEGER, type INTEGER, caller_id TEXT,"
                    + " new INTEGER NOT NULL DEFAULT 1 );",
            "CREATE TABLE im_thread ( _id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT,"
                    + " snippet TEXT, date INTEGER, message_count INTEGER NOT NULL DEFAULT 0 );",
            "CREATE TABLE im_conversation ( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " thread_id INTEGER, address TEXT, message TEXT, date INTEGER, type INTEGER,"
                    + " read INTEGER NOT NULL DEFAULT 0 );",
            // A message joins the thread of its address (made on its first message), which keeps
            // its count and its latest message as the snippet.
            "CREATE TRIGGER im_conversation_inserted AFTER INSERT ON im_conversation BEGIN"
                    + " INSERT INTO im_thread (address) SELECT new.address WHERE NOT EXISTS"
                    + " (SELECT _id FROM im_thread WHERE address IS new.address);"
                    + " UPDATE im_conversation SET thread_id ="
                    + " (SELECT _id FROM im_thread WHERE address IS new.address) WHERE _id = new._id;"
                    + " UPDATE im_thread SET snippet = new.message, date = new.date,"
                    + " message_count = message_count + 1 WHERE address IS new.address; END;",
            "CREATE TRIGGER im_conversation_deleted AFTER DELETE ON im_conversation BEGIN"
                    + " UPDATE im_thread SET message_count = message_count - 1"
                    + " WHERE _id = old.thread_id; END;",
            "CREATE TABLE im_error ( _id INTEGER PRIMARY KEY AUTOINCREMENT, error_message TEXT );",
            "CREATE TABLE call_statistics_table ( call_statistics_id INTEGER PRIMARY KEY"
                    + " AUTOINCREMENT, local_call_log_id INTEGER, native_dialer_id INTEGER,"
                    + " network_quality REAL, codec TEXT, account_name TEXT );",
            "CREATE TABLE network_statistic_table ( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " local_call_log_id INTEGER, native_dialer_id INTEGER, jitter INTEGER,"
                    + " packet_loss REAL );",
            "CREATE TABLE remote_network_statistics ( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " local_call_log_id INTEGER, native_dialer_id INTEGER, jitter INTEGER,"
                    + " packet_loss REAL );",
            "CREATE TABLE IF NOT EXISTS user_presence_watcher_data ( primary_key VARCHAR(256) NOT NULL PRIMARY KEY,account_owner_id INTEGER NOT NULL,number VARCHAR(256) NOT NULL,publish_presence INTEGER NOT NULL,subscribe_presence INTEGER NOT NULL );",
    };

    /**
     * The tables that clearAccounts empties. key_value is not listed, so a saved default id
     * outlives the clear, and getDefault then finds no account for it and returns null.
     */
    private static final String[] ACCOUNT_TABLES = {
            "account", "account_codec", "account_video_codec", "number_rewriting", "access_numbers"
    };

    /**
     * Key in key_value under which saveDefault stores the account id as text.
     */
    private static final String DEFAULT_ACCOUNT_KEY = "default_account_id";

    /**
     * Made on the first getInstance call and kept for the life of the process.
     */
    private static AccountManager3 instance;

    /**
     * The one connection every method here uses, and also the one handed out by getDatabase.
     */
    private final SQLiteDatabase database;

    /**
     * getWritableDatabase runs Helper.onCreate when accounts.db does not exist yet, so the schema
     * is in place before any query.
     */
    private AccountManager3(Context context) {
        database = new Helper(context).getWritableDatabase();
    }

    /**
     * Synchronized so that two threads calling it first at the same time cannot open two helpers.
     * It always uses the application context from ValnorelApp.
     */
    public static synchronized AccountManager3 getInstance() {
        if (instance == null) {
            instance = new AccountManager3(ValnorelApp.getContext());
        }
        return instance;
    }

    /**
     * Callers get the same connection, so their writes to the account tables bypass reload and
     * leave AccountCache as it was.
     */
    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Refreshes AccountCache from the stored accounts.
     */
    public void reload() {
        // AccountCache.refresh calls getAccountList on this singleton, so each reload reruns the
        // full account query with its per-account lookups.
        AccountCache.getInstance().refresh();
    }

    public List<Account4> getAccountList() {
        return queryAccounts(null);
    }

    /**
     * The accounts matching the given where-clause (null for all), in id order, with their number
     * rewriting and access numbers but without codecs (see Account4.needsPresetLoad).
     */
    public List<Account4> queryAccounts(String where) {
        return queryAccounts(where, null);
    }

    /**
     * name is not unique, so when several accounts share it, the lowest account_id wins because
     * queryAccounts orders by id.
     */
    public Account4 getAccountByName(String name) {
        List<Account4> accounts = queryAccounts("name = ?", new String[]{name});
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    public int getAccountCount() {
        // Counts every row of the account table, active or not.
        return (int) DatabaseUtils.queryNumEntries(database, "account");
    }

    /**
     * The account saved as default, or null when none is saved or it is gone.
     */
    public Account4 getDefault() {
        // The id comes back as the text saveDefault wrote and is bound unchanged as the query
        // argument.
        String accountId = getValue(DEFAULT_ACCOUNT_KEY);
        if (accountId == null) {
            return null;
        }
        // If the saved id was "7" and account 7 has been deleted, the list is empty and the result
        // is null.
        List<Account4> accounts = queryAccounts("account_id = ?", new String[]{accountId});
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /**
     * Saves the account as the default account.
     */
    public void saveDefault(Account4 account) {
        // The key is the table's primary key, so this replaces any earlier default. The account is
        // not checked to exist.
        setValue(DEFAULT_ACCOUNT_KEY, String.valueOf(account.getAccountId()));
    }

    /**
     * Stores the account and its own codecs (video codecs apart); returns the new id, or -1 when
     * the insert fails.
     */
    public long addAccount(Account4 account) {
        // toValues carries no account_id, so SQLite assigns the next AUTOINCREMENT id. insert
        // returns -1 on failure, and then no codec rows are written.
        long id = database.insert("account", null, toValues(account));
        if (id != -1 && account.getCodecList() != null) {
            for (CodecConfig codec : account.getCodecList()) {
                ContentValues values = new ContentValues();
                values.put("account_id", id);
                values.put("codec_id", codec.codecId);
                values.put("codec_order", codec.order);
                values.put("is_active", codec.isActive ? 1 : 0);
                // Each codec is tested on its own as a one-element array, so one account's codecs
                // can be split across both tables under the same new account id.
                boolean video = VideoOffers.containsVideoCodec(new int[]{codec.codecId});
                database.insert(video ? "account_video_codec" : "account_codec", null, values);
            }
        }
        // Runs even when the insert failed, so the cache is rebuilt either way.
        reload();
        return id;
    }

    /**
     * Overwrites every account column from the object and matches the row by its id. An id with no
     * row changes nothing and raises no error. Codecs, number rewriting and access numbers are
     * left untouched.
     */
    public void update(Account4 account) {
        database.update("account", toValues(account), "account_id = ?",
                new String[]{String.valueOf(account.getAccountId())});
        reload();
    }

    /**
     * Changes only is_active and leaves the other columns as stored.
     */
    public void setAccountActive(int accountId, boolean active) {
        ContentValues values = new ContentValues();
        values.put("is_active", active ? 1 : 0);
        database.update("account", values, "account_id = ?",
                new String[]{String.valueOf(accountId)});
        reload();
    }

    /**
     * Deletes every account with its codecs, number rewriting and access numbers.
     */
    public void clearAccounts() {
        // A null where-clause deletes every row. No foreign keys are declared, so the order of the
        // tables does not matter.
        for (String table : ACCOUNT_TABLES) {
            database.delete(table, null, null);
        }
        reload();
    }

    public List<CodecConfig> getAccountCodecs(int accountId) {
        return queryCodecs("account_codec", accountId);
    }

    public List<CodecConfig> getAccountVideoCodecs(int accountId) {
        return queryCodecs("account_video_codec", accountId);
    }

    /**
     * The account's stored codecs, audio then video.
     */
    public List<CodecConfig> loadPresets(int accountId) {
        // queryCodecs returns a fresh ArrayList, so addAll can extend it. With audio orders 0 and
        // 1 and video order 0, the list holds three codecs, audio first, and the order value 0
        // appears twice.
        List<CodecConfig> codecs = getAccountCodecs(accountId);
        codecs.addAll(getAccountVideoCodecs(accountId));
        return codecs;
    }

    /**
     * Writes the codec's row in table, found by idColumn = codec.id.
     */
    public void updateCodec(CodecInfo codec, String table, String idColumn) {
        // table and idColumn are pasted into the where-clause as given, while codec.id is bound as
        // an argument. Both codec tables name their key account_codec_id.
        ContentValues values = new ContentValues();
        values.put("account_id", codec.accountId);
        values.put("codec_id", codec.codecId);
        values.put("codec_order", codec.order);
        values.put("is_active", codec.isActive ? 1 : 0);
        database.update(table, values, idColumn + " = ?", new String[]{String.valueOf(codec.id)});
    }

    /**
     * Adds an empty video codec row for the account and returns its id.
     */
    public int createCodecId(int accountId, int order) {
        // Only account_id and codec_order are set; codec_id and is_active stay NULL until
        // updateCodec writes them. The returned id is -1 if the insert fails.
        ContentValues values = new ContentValues();
        values.put("account_id", accountId);
        values.put("codec_order", order);
        return (int) database.insert("account_video_codec", null, values);
    }

    /**
     * account_id is this table's primary key, so with CONFLICT_REPLACE a second call for the same
     * account replaces its row, keeping at most one per account.
     */
    public void insertNumberRewriting(AccountConfig numberRewriting) {
        ContentValues values = new ContentValues();
        values.put("account_id", numberRewriting.getAccountId());
        values.put("rewrite_full_number", numberRewriting.isRewriteFullNumber() ? 1 : 0);
        values.put("number", numberRewriting.getNumberRewritingNumber());
        values.put("enabled", numberRewriting.isNumberRewritingEnabled() ? 1 : 0);
        values.put("country", numberRewriting.getNumberRewritingCountry());
        values.put("prefix", numberRewriting.getNumberRewritingPrefix());
        database.insertWithOnConflict("number_rewriting", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Same one-row-per-account replacement as insertNumberRewriting, keyed on account_id.
     */
    public void insertAccessNumbers(CallThroughConfig accessNumbers) {
        ContentValues values = new ContentValues();
        values.put("account_id", accessNumbers.getAccountId());
        values.put("enabled", accessNumbers.isEnabled() ? 1 : 0);
        values.put("access_number", accessNumbers.getAccessNumber());
        values.put("mobile_number", accessNumbers.getMobileNumber());
        values.put("pin", accessNumbers.getPin());
        database.insertWithOnConflict("access_numbers", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Null when the account has no access numbers stored.
     */
    public CallThroughConfig getCallThroughConfig(int accountId) {
        CallThroughConfig config = null;
        try (Cursor cursor = database.query("access_numbers", null, "account_id = ?",
                new String[]{String.valueOf(accountId)}, null, null, null)) {
            if (cursor.moveToFirst()) {
                config = new CallThroughConfig();
                config.setAccountId(accountId);
                config.setEnabled(getFlag(cursor, "enabled"));
                config.setAccessNumber(getText(cursor, "access_number"));
                config.setMobileNumber(getText(cursor, "mobile_number"));
                config.setPin(getText(cursor, "pin"));
            }
        }
        return config;
    }

    /**
     * Null when the key is not stored.
     */
    public String getValue(String key) {
        // The value column alone is projected, so index 0 is the value.
        try (Cursor cursor = database.query("key_value", new String[]{"value"}, "key = ?",
                new String[]{key}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void setValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        database.insertWithOnConflict("key_value", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Stored as the text "true" or "false", not as 1 or 0.
     */
    public void putBoolean(String key, boolean value) {
        setValue(key, String.valueOf(value));
    }

    public void setCodecG729Active(boolean active) {
        putBoolean("codec_g729_active", active);
    }

    public void setCodecG729Purchased(boolean purchased) {
        putBoolean("codec_g729_purchased", purchased);
    }

    public void setCodecH264Active(boolean active) {
        putBoolean("codec_h264_active", active);
    }

    public void setCodecH264Purchased(boolean purchased) {
        putBoolean("codec_h264_purchased", purchased);
    }

    /**
     * Orders by account_id and runs two more queries for each row, one for number rewriting and
     * one for access numbers, so N accounts cost 1 + 2N queries.
     */
    private List<Account4> queryAccounts(String where, String[] whereArgs) {
        List<Account4> accounts = new ArrayList<>();
        try (Cursor cursor = database.query("account", null, where, whereArgs, null, null,
                "account_id")) {
            while (cursor.moveToNext()) {
                Account4 account = readAccount(cursor);
                account.setNumberRewriting(getNumberRewriting(account.getAccountId()));
                account.setCallThroughConfig(getCallThroughConfig(account.getAccountId()));
                accounts.add(account);
            }
        }
        return accounts;
    }

    /**
     * Reads account_codec_id, the key name both codec tables share, so either table name can be
     * passed in.
     */
    private List<CodecConfig> queryCodecs(String table, int accountId) {
        List<CodecConfig> codecs = new ArrayList<>();
        try (Cursor cursor = database.query(table, null, "account_id = ?",
                new String[]{String.valueOf(accountId)}, null, null, "codec_order")) {
            while (cursor.moveToNext()) {
                CodecInfo codec = new CodecInfo();
                codec.id = cursor.getInt(cursor.getColumnIndexOrThrow("account_codec_id"));
                codec.accountId = accountId;
                codec.codecId = cursor.getInt(cursor.getColumnIndexOrThrow("codec_id"));
                codec.order = cursor.getInt(cursor.getColumnIndexOrThrow("codec_order"));
                codec.isActive = getFlag(cursor, "is_active");
                codecs.add(codec);
            }
        }
        return codecs;
    }

    /**
     * Null when the account has no number_rewriting row.
     */
    private AccountConfig getNumberRewriting(int accountId) {
        AccountConfig numberRewriting = null;
        try (Cursor cursor = database.query("number_rewriting", null, "account_id = ?",
                new String[]{String.valueOf(accountId)}, null, null, null)) {
            if (cursor.moveToFirst()) {
                numberRewriting = new AccountConfig();
                numberRewriting.setAccountId(accountId);
                numberRewriting.setRewriteFullNumber(getFlag(cursor, "rewrite_full_number"));
                numberRewriting.setNumberRewritingNumber(getText(cursor, "number"));
                numberRewriting.setNumberRewritingEnabled(getFlag(cursor, "enabled"));
                numberRewriting.setNumberRewritingCountry(getText(cursor, "country"));
                numberRewriting.setNumberRewritingPrefix(getText(cursor, "prefix"));
            }
        }
        return numberRewriting;
    }

    /**
     * One row of the account table (also as AccountRegistry reads it from the content provider).
     */
    static Account4 readAccount(Cursor cursor) {
        // Columns are found by name with getColumnIndexOrThrow, so a cursor whose projection lacks
        // any of them throws instead of giving defaults. This matters for cursors that come from
        // outside this class.
        Account4 account = new Account4();
        account.setAccountId(cursor.getInt(cursor.getColumnIndexOrThrow("account_id")));
        account.setName(getText(cursor, "name"));
        account.setUsername(getText(cursor, "username"));
        account.setPassword(getText(cursor, "password"));
        String type = getText(cursor, "type");
        // type holds an enum name written by toValues. Any other non-null text makes valueOf throw
        // IllegalArgumentException.
        account.setProtocol(type == null ? null : Protocol.valueOf(type));
        account.setHost(getText(cursor, "host"));
        account.setAuthUser(getText(cursor, "auth_user"));
        account.setOutboundProxy(getText(cursor, "outbound_proxy"));
        account.setSipCallerId(getText(cursor, "sip_caller_id"));
        account.setSipTransportType(getText(cursor, "transport_type"));
        account.setUseStun(getText(cursor, "use_stun"));
        account.setStunServer(getText(cursor, "stun_server"));
        account.setStunPort(getText(cursor, "stun_port"));
        account.setStunRefreshPeriod(getText(cursor, "stun_refresh_period"));
        account.setStunAllowOnPrivateAddr(getFlag(cursor, "stun_allow_private_addr"));
        account.setStunAllowWithPrivateSrv(getFlag(cursor, "stun_allow_private_srv"));
        account.setStunDnsSrvRequests(getFlag(cursor, "stun_dns_srv_requests"));
        account.setUseRportForSignalling(getFlag(cursor, "use_rport_for_signalling"));
        account.setUseRportForMedia(getFlag(cursor, "use_rport_for_media"));
        account.setDtmfStyle(getText(cursor, "dtmf_style"));
        account.setSubscribeMwi(getText(cursor, "subscribe_mwi"));
        account.setPresenceEnabled(getFlag(cursor, "presence_enabled"));
        account.setPublishPresenceEnabled(getFlag(cursor, "publish_presence_enabled"));
        account.setKeepAliveType(getText(cursor, "keep_alive_type"));
        account.setKeepAliveTimeout(getText(cursor, "keep_alive_timeout"));
        account.setSrtpEnabled(getFlag(cursor, "srtp_enabled"));
        account.setZrtpEnabled(getFlag(cursor, "zrtp_enabled"));
        account.setUsePreconditions(getFlag(cursor, "use_preconditions"));
        account.setEnableUserRegEvent(getFlag(cursor, "enable_user_reg_event"));
        account.setEnableVideoFmtp(getFlag(cursor, "enable_video_fmtp"));
        account.setIpv6Enabled(getFlag(cursor, "ipv6_enabled"));
        account.setRtpProxyEnabled(getFlag(cursor, "rtp_proxy_enabled"));
        account.setPushEnabled(getFlag(cursor, "push_enabled"));
        account.setPushSupported(getFlag(cursor, "push_supported"));
        account.setIax2Context(getText(cursor, "iax2_context"));
        account.setIax2CallerNumber(getText(cursor, "iax2_caller_number"));
        account.setRegistrationExpireTime(getText(cursor, "registration_expire_time"));
        account.setRegisterOnStartup(getFlag(cursor, "register_on_startup"));
        account.setBalanceUrl(getText(cursor, "balance_url"));
        account.setRateUrl(getText(cursor, "rate_url"));
        account.setVoicemailCheckExtension(getText(cursor, "voicemail_check_extension"));
        account.setRingtoneUrl(getText(cursor, "ringtone_url"));
        String tier = getText(cursor, "tier");
        // Same name round trip as type. A tier text that is not a Tier constant throws.
        account.setTier(tier == null ? null : AccountTier.Tier.valueOf(tier));
        account.setActive(getFlag(cursor, "is_active"));
        return account;
    }

    /**
     * account_id is left out, so an insert gets a generated id and an update never changes the
     * key. Boolean getters go in as booleans and are read back by getFlag as 1 or 0.
     */
    private static ContentValues toValues(Account4 account) {
        ContentValues values = new ContentValues();
        values.put("name", account.getName());
        values.put("username", account.getUsername());
        values.put("password", account.getPassword());
        values.put("type", account.getProtocol() == null ? null : account.getProtocol().name());
        values.put("host", account.getHost());
        values.put("auth_user", account.getAuthUser());
        values.put("outbound_proxy", account.getOutboundProxy());
        values.put("sip_caller_id", account.getSipCallerId());
        values.put("transport_type", account.getSipTransportType());
        values.put("use_stun", account.getUseStun());
        values.put("stun_server", account.getStunServer());
        values.put("stun_port", account.getStunPort());
        values.put("stun_refresh_period", account.getStunRefreshPeriod());
        values.put("stun_allow_private_addr", account.getStunAllowOnPrivateAddr());
        values.put("stun_allow_private_srv", account.getStunAllowWithPrivateSrv());
        values.put("stun_dns_srv_requests", account.getStunDnsSrvRequests());
        values.put("use_rport_for_signalling", account.getUseRportForSignalling());
        values.put("use_rport_for_media", account.getUseRportForMedia());
        values.put("dtmf_style", account.getDtmfStyle());
        values.put("subscribe_mwi", account.getSubscribeMwi());
        values.put("presence_enabled", account.getPresenceEnabled());
        values.put("publish_presence_enabled", account.getPublishPresenceEnabled());
        values.put("keep_alive_type", account.getKeepAliveType());
        values.put("keep_alive_timeout", account.getKeepAliveTimeout());
        values.put("srtp_enabled", account.getSrtpEnabled());
        values.put("zrtp_enabled", account.getZrtpEnabled());
        values.put("use_preconditions", account.getUsePreconditions());
        values.put("enable_user_reg_event", account.getEnableUserRegEvent());
        values.put("enable_video_fmtp", account.getEnableVideoFmtp());
        values.put("ipv6_enabled", account.getIpv6Enabled());
        values.put("rtp_proxy_enabled", account.getRtpProxyEnabled());
        values.put("push_enabled", account.getPushEnabled());
        values.put("push_supported", account.isPushSupported());
        values.put("iax2_context", account.getIax2Context());
        values.put("iax2_caller_number", account.getIax2CallerNumber());
        values.put("registration_expire_time", account.getRegistrationExpireTime());
        values.put("register_on_startup", account.shouldAutoRegister());
        values.put("balance_url", account.getBalanceUrl());
        values.put("rate_url", account.getRateUrl());
        values.put("voicemail_check_extension", account.getVoicemailCheckExtension());
        values.put("ringtone_url", account.getRingtoneUrl());
        values.put("tier", account.getTier() == null ? null : account.getTier().name());
        values.put("is_active", account.isActive());
        return values;
    }

    /**
     * Null when the column holds NULL.
     */
    private static String getText(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Only exactly 1 reads as true; 0, 2 or -1 all read as false.
     */
    private static boolean getFlag(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column)) == 1;
    }

    /**
     * Opens accounts.db at version 1 and creates it from SCHEMA.
     */
    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, "accounts.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A statement that fails throws out of onCreate, so the remaining statements are not
            // run.
            for (String statement : SCHEMA) {
                db.execSQL(statement);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 is the only schema.
        }
    }
}
