// Stand-in for the maker's own server (it can't be had): the state it keeps and the answers it
// computes from it. MoonbookServer decodes the requests and calls answer(path, params, upload).
// Accounts, verification codes, settings, orders, check-ins, reports and logs live in memory; the
// shop items and the authors' works come from the data files beside this class. The server
// answers one request at a time under this object's lock; tests read the public fields under
// synchronized (state).
package stubs.server;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ServerState {
    /** Error codes as the app's slib_err_* strings read them. */
    public static final int ERR_BAD_REQUEST = 100001;
    public static final int ERR_BAD_PARAMS = 100002;
    public static final int ERR_UNDECODABLE = 100003;
    public static final int ERR_UNKNOWN_APP = 100004;
    public static final int ERR_SESSION = 100007;
    public static final int ERR_NO_ACCOUNT = 200001;
    public static final int ERR_PASSWORD = 200002;
    public static final int ERR_VCODE = 200003;
    public static final int ERR_EMAIL_TAKEN = 200004;
    public static final int ERR_NOT_ALLOWED = 200006;

    /** The salt CredentialCallback adds after nonce and app secret for the local-unlock answer. */
    public static final String UNLOCK_SALT = "UNLOCK_SALT_PLACEHOLDER";
    /** The API paths answer serves (besides the groups/web pages that MoonbookServer makes). */
    public static final Set<String> PATHS = Set.of("stat/ckn", "groups/vcd", "groups/reg", "groups/lgi", "groups/sgi",
            "groups/lgo", "groups/sgo", "groups/spm", "groups/cmd", "groups/rpw", "users/inf", "users/sif", "users/avt",
            "users/vml", "users/mml", "users/mpw", "users/ccl", "shop/items", "shop/neworder", "shop/setstatus",
            "shop/asyncstatus", "shop/chkwfp", "qanalyse/rpt", "logs/sslq", "groups/assets", "products/pdtlist");
    public static final int BIRTHDAY_UNSET = -16777216;
    public static final long CODE_TTL_SECONDS = 600;

    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class Upload {
        public final String fileName;
        public final byte[] data;

        public Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    public static class Asset {
        public String pkg;
        public String start;
        public String expire;
        public String type;
    }

    public static class Account {
        public long id;
        public String type;
        public String siid = "";
        public String sitoken = "";
        public String uname = "";
        public String email = "";
        public String phone = "";
        public int gender;
        public int birthday = BIRTHDAY_UNSET;
        public String signature = "";
        public String avatar = "";
        public String scode = "";
        public final List<Asset> assets = new ArrayList<>();
        public long loginAt;
        public long lastSync;
        public String params = "";
        public final Set<String> tokens = new LinkedHashSet<>();
        public String pwdSalt = "";
        public String pwdHash = "";
        /** Set when the current email was verified (users/vml); users/mml needs it. */
        public long emailVerifiedAt;
    }

    public static class Order {
        public long id;
        public long accountId;
        public String pkg;
        public int itemId;
        public String sku;
        public String code;
        public String usage;
        public long price;
        public String currency;
        public String status = "NEW";
        public final List<String> statusHistory = new ArrayList<>();
        public String type;
        public String paymentType;
        public String paymentNo;
        public String paymentTime;
        public String note;
        public long createdAt;
    }

    public static class CheckIn {
        public long accountId;
        public String lang;
        public int ver;
        public long time;
    }

    public static class Report {
        public long accountId;
        public String gid;
        public String pkg;
        public String cip;
        /** The decrypted report JSON, or null when it could not be decoded. */
        public String json;
        public Map<String, Object> fields;
        public String error;
        public long time;
    }

    public static class LogEntry {
        public String gid;
        public String pkg;
        public int level;
        public String content;
        public long time;
    }

    public final Map<Long, Account> accounts = new LinkedHashMap<>();
    public final Map<Long, Order> orders = new LinkedHashMap<>();
    /** The last code sent to each (lower-case) email, kept after it is used. */
    public final Map<String, String> lastCodes = new LinkedHashMap<>();
    public final List<CheckIn> checkIns = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<LogEntry> logs = new ArrayList<>();
    /** Avatar path (as in Account.avatar) to the stored file. */
    public final Map<String, Path> avatarFiles = new LinkedHashMap<>();
    /** Sent to stat/ckn callers; AdPolicy reads them as SERVER_FLAGS. */
    public String serverFlags = "";
    /** Epoch seconds of the current privacy policy, sent by stat/ckn. */
    public long privacyTimestamp;

    private final Map<String, long[]> openCodes = new LinkedHashMap<>();
    private final String qcode;
    private final String appSecret;
    private final Path filesDir;
    private final Map<String, Object> shopItems;
    private final Map<String, Object> works;
    private final SecureRandom random = new SecureRandom();
    private long nextAccountId = 10001;
    private long nextOrderId = 50001;

    static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);

    public ServerState(String qcode, String appSecret, Path filesDir, Map<String, Object> shopItems, Map<String, Object> works) {
        this.qcode = qcode == null ? "" : qcode;
        this.appSecret = appSecret == null ? "" : appSecret;
        this.filesDir = filesDir;
        this.shopItems = shopItems;
        this.works = works;
    }

    /**
     * Computes the reply body of one API call, or throws ApiError. params holds the form fields
     * and, for the encrypted channel, the decoded JSON fields.
     */
    public synchronized Object answer(String path, Map<String, Object> p, Upload upload) {
        // the team entries (groups/assets) are the maker's, not one app's: that call sends no pkg
        if (str(p, "pkg").isEmpty() && !path.equals("groups/assets")) {
            throw new ApiError(ERR_UNKNOWN_APP, "no app package");
        }
        switch (path) {
            case "stat/ckn": return checkIn(p);
            case "groups/vcd": return sendCode(p);
            case "groups/reg": return register(p);
            case "groups/lgi": return login(p);
            case "groups/sgi": return signInThirdParty(p);
            case "groups/lgo": auth(p).tokens.remove(str(p, "token")); return new LinkedHashMap<>();
            case "groups/sgo": return removeThirdParty(p);
            case "groups/spm": return saveParams(p);
            case "groups/cmd": return unlockCommand(p);
            case "groups/rpw": return resetPassword(p);
            case "users/inf": { Account a = auth(p); return accountJson(a, str(p, "token")); }
            case "users/sif": return saveProfile(p);
            case "users/avt": return saveAvatar(p, upload);
            case "users/vml": return verifyEmail(p);
            case "users/mml": return bindEmail(p);
            case "users/mpw": return modifyPassword(p);
            case "users/ccl": return cancelAccount(p);
            case "shop/items": return items(p);
            case "shop/neworder": return newOrder(p);
            case "shop/setstatus": return setStatus(p);
            case "shop/asyncstatus": return asyncStatus(p);
            case "shop/chkwfp": return checkWaitingForPayment(p);
            case "qanalyse/rpt": return report(p);
            case "logs/sslq": return log(p);
            case "groups/assets": return teamAssets(p);
            case "products/pdtlist": return productList(p);
            default: throw new ApiError(ERR_BAD_REQUEST, "unknown api " + path);
        }
    }

    // ---- accounts ----

    /** The signed-in account of id + token, or 100007. */
    public Account auth(Map<String, Object> p) {
        Account account = accounts.get(lng(p, "id"));
        String token = str(p, "token");
        if (account == null || token.isEmpty() || !account.tokens.contains(token)) {
            throw new ApiError(ERR_SESSION, "not signed in");
        }
        return account;
    }

    public Account findByEmail(String email) {
        for (Account a : accounts.values()) {
            if (!a.email.isEmpty() && a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    /** The last verification code sent to this email, or null. */
    public synchronized String lastCode(String email) {
        return lastCodes.get(email.toLowerCase(Locale.ROOT));
    }

    private Object checkIn(Map<String, Object> p) {
        CheckIn c = new CheckIn();
        if (lng(p, "id") > 0) {
            c.accountId = auth(p).id;
        }
        c.lang = str(p, "lang");
        c.ver = (int) lng(p, "ver");
        c.time = now();
        checkIns.add(c);
        int count = 0;
        for (CheckIn other : checkIns) {
            if (other.accountId == c.accountId) {
                count++;
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("flags", serverFlags);
        body.put("privacy", privacyTimestamp);
        body.put("now", c.time);
        body.put("checkins", count);
        return body;
    }

    private Object sendCode(Map<String, Object> p) {
        String email = email(p);
        boolean mustBeNew = str(p, "usage").equals("new");
        Account owner = findByEmail(email);
        if (mustBeNew && owner != null) {
            throw new ApiError(ERR_EMAIL_TAKEN, "email in use");
        }
        if (!mustBeNew && owner == null) {
            throw new ApiError(ERR_NO_ACCOUNT, "no account with this email");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        String key = email.toLowerCase(Locale.ROOT);
        openCodes.put(key, new long[] {Long.parseLong(code), now() + CODE_TTL_SECONDS});
        lastCodes.put(key, code);
        // No mail is sent: the code is read off this log line or lastCode(email).
        System.out.println("[MoonbookServer] verification code for " + email + ": " + code);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("email", email);
        body.put("ttl", CODE_TTL_SECONDS);
        return body;
    }

    /** Uses up the open code of this email, or throws 200003. */
    private void useCode(String email, String code) {
        String key = email.toLowerCase(Locale.ROOT);
        long[] open = openCodes.get(key);
        if (open == null || code.isEmpty() || open[1] < now() || !String.format(Locale.ROOT, "%06d", open[0]).equals(code)) {
            throw new ApiError(ERR_VCODE, "wrong verification code");
        }
        openCodes.remove(key);
    }

    private Object register(Map<String, Object> p) {
        String email = email(p);
        String pwd = required(p, "pwd");
        if (findByEmail(email) != null) {
            throw new ApiError(ERR_EMAIL_TAKEN, "email in use");
        }
        useCode(email, str(p, "vcode"));
        Account a = newAccount("em");
        a.email = email;
        String uname = str(p, "uname");
        a.uname = uname.isEmpty() ? email.substring(0, email.indexOf('@')) : uname;
        setPassword(a, pwd);
        return accountJson(a, signIn(a));
    }

    private Object login(Map<String, Object> p) {
        Account a = findByEmail(email(p));
        if (a == null) {
            throw new ApiError(ERR_NO_ACCOUNT, "no account with this email");
        }
        if (a.pwdHash.isEmpty() || !a.pwdHash.equals(hash(a.pwdSalt, str(p, "pwd")))) {
            throw new ApiError(ERR_PASSWORD, "wrong password");
        }
        return accountJson(a, signIn(a));
    }

    private Object signInThirdParty(Map<String, Object> p) {
        String type = required(p, "type");
        String siid = required(p, "siid");
        Account a = null;
        for (Account each : accounts.values()) {
            if (type.equals(each.type) && siid.equals(each.siid)) {
                a = each;
            }
        }
        if (a == null) {
            a = newAccount(type);
            a.siid = siid;
            a.uname = str(p, "uname");
            a.gender = (int) lng(p, "gender");
            a.avatar = str(p, "avatar");
            String email = str(p, "email");
            if (!email.isEmpty() && findByEmail(email) == null) {
                a.email = email;
            }
        }
        a.sitoken = str(p, "sitoken");
        return accountJson(a, signIn(a));
    }

    /** Cancels a third-party account (it has no email for a code). */
    private Object removeThirdParty(Map<String, Object> p) {
        Account a = auth(p);
        if (a.type.equals("em") || !a.type.equals(str(p, "type")) || !a.siid.equals(str(p, "siid"))) {
            throw new ApiError(ERR_NOT_ALLOWED, "not this third-party account");
        }
        accounts.remove(a.id);
        return new LinkedHashMap<>();
    }

    private Object saveParams(Map<String, Object> p) {
        Account a = auth(p);
        a.params = str(p, "params");
        a.lastSync = now();
        return accountJson(a, str(p, "token"));
    }

    private Object unlockCommand(Map<String, Object> p) {
        if (!str(p, "cmd").equals("UNLCK")) {
            throw new ApiError(ERR_BAD_PARAMS, "unknown command");
        }
        String email = email(p);
        if (findByEmail(email) == null) {
            throw new ApiError(ERR_NO_ACCOUNT, "no account with this email");
        }
        useCode(email, str(p, "vcode"));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("result", md5Hex(required(p, "phr") + appSecret + UNLOCK_SALT));
        return body;
    }

    private Object resetPassword(Map<String, Object> p) {
        String email = email(p);
        Account a = findByEmail(email);
        if (a == null) {
            throw new ApiError(ERR_NO_ACCOUNT, "no account with this email");
        }
        String pwd = required(p, "pwd");
        useCode(email, str(p, "vcode"));
        setPassword(a, pwd);
        a.tokens.clear();
        return new LinkedHashMap<>();
    }

    private Object saveProfile(Map<String, Object> p) {
        Account a = auth(p);
        if (p.containsKey("uname")) {
            a.uname = str(p, "uname");
        }
        if (p.containsKey("gender")) {
            a.gender = (int) lng(p, "gender");
        }
        if (p.containsKey("birthday")) {
            a.birthday = (int) lng(p, "birthday");
        }
        if (p.containsKey("signature")) {
            a.signature = str(p, "signature");
        }
        return accountJson(a, str(p, "token"));
    }

    private Object saveAvatar(Map<String, Object> p, Upload upload) {
        Account a = auth(p);
        if (upload == null || upload.data.length == 0) {
            throw new ApiError(ERR_BAD_PARAMS, "no file");
        }
        String ext = "";
        int dot = upload.fileName == null ? -1 : upload.fileName.lastIndexOf('.');
        if (dot >= 0) {
            ext = upload.fileName.substring(dot).replaceAll("[^.A-Za-z0-9]", "");
        }
        String name = a.id + "_" + (avatarFiles.size() + 1) + ext;
        try {
            Path dir = filesDir.resolve("avatars");
            Files.createDirectories(dir);
            Path file = dir.resolve(name);
            Files.write(file, upload.data);
            a.avatar = "avatars/" + name;
            avatarFiles.put(a.avatar, file);
        } catch (Exception e) {
            throw new ApiError(100000, "avatar not stored: " + e.getMessage());
        }
        return accountJson(a, str(p, "token"));
    }

    private Object verifyEmail(Map<String, Object> p) {
        Account a = auth(p);
        if (a.email.isEmpty()) {
            throw new ApiError(ERR_NOT_ALLOWED, "no email to verify");
        }
        useCode(a.email, str(p, "vcode"));
        a.emailVerifiedAt = now();
        return new LinkedHashMap<>();
    }

    private Object bindEmail(Map<String, Object> p) {
        Account a = auth(p);
        String email = email(p);
        if (!a.email.isEmpty() && a.emailVerifiedAt + CODE_TTL_SECONDS < now()) {
            throw new ApiError(ERR_NOT_ALLOWED, "verify the current email first");
        }
        Account owner = findByEmail(email);
        if (owner != null && owner != a) {
            throw new ApiError(ERR_EMAIL_TAKEN, "email in use");
        }
        useCode(email, str(p, "vcode"));
        a.email = email;
        a.emailVerifiedAt = 0;
        return accountJson(a, str(p, "token"));
    }

    private Object modifyPassword(Map<String, Object> p) {
        Account a = auth(p);
        String email = email(p);
        if (!email.equalsIgnoreCase(a.email)) {
            throw new ApiError(ERR_NOT_ALLOWED, "not this account's email");
        }
        String pwd = required(p, "pwd");
        useCode(email, str(p, "vcode"));
        setPassword(a, pwd);
        // Other sign-ins end; this one stays.
        a.tokens.retainAll(Set.of(str(p, "token")));
        return accountJson(a, str(p, "token"));
    }

    private Object cancelAccount(Map<String, Object> p) {
        Account a = auth(p);
        if (a.email.isEmpty()) {
            throw new ApiError(ERR_NOT_ALLOWED, "no email for a code");
        }
        useCode(a.email, str(p, "vcode"));
        accounts.remove(a.id);
        return new LinkedHashMap<>();
    }

    private Account newAccount(String type) {
        Account a = new Account();
        a.id = nextAccountId++;
        a.type = type;
        a.scode = Long.toString(a.id, 36).toUpperCase(Locale.ROOT);
        accounts.put(a.id, a);
        return a;
    }

    private String signIn(Account a) {
        String token = hex(16);
        a.tokens.add(token);
        a.loginAt = now();
        return token;
    }

    private void setPassword(Account a, String pwd) {
        a.pwdSalt = hex(8);
        a.pwdHash = hash(a.pwdSalt, pwd);
    }

    /** The account as UserAccount reads it, with the token of this sign-in. */
    public Map<String, Object> accountJson(Account a, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("token", token);
        m.put("type", a.type);
        m.put("siid", a.siid);
        m.put("sitoken", a.sitoken);
        m.put("uname", a.uname);
        m.put("email", a.email);
        m.put("phone", a.phone);
        m.put("gender", a.gender);
        m.put("birthday", a.birthday);
        m.put("signature", a.signature);
        m.put("avatar", a.avatar);
        m.put("scode", a.scode);
        List<Object> assets = new ArrayList<>();
        for (Asset asset : a.assets) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("p", asset.pkg);
            e.put("j", asset.start);
            e.put("e", asset.expire);
            e.put("s", asset.type);
            assets.add(e);
        }
        m.put("assets", assets);
        m.put("loginAt", a.loginAt);
        m.put("lastSync", a.lastSync);
        m.put("params", a.params);
        return m;
    }

    // ---- shop ----

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> itemsOf(String usage) {
        Object list = shopItems.get(usage);
        return list instanceof List ? (List<Map<String, Object>>) list : null;
    }

    private Map<String, Object> itemBy(String key, String value) {
        for (String usage : shopItems.keySet()) {
            for (Map<String, Object> item : itemsOf(usage)) {
                if (value.equals(String.valueOf(item.get(key) instanceof Number ? ((Number) item.get(key)).longValue() : item.get(key)))) {
                    Map<String, Object> found = new LinkedHashMap<>(item);
                    found.put("usage", usage);
                    return found;
                }
            }
        }
        throw new ApiError(ERR_BAD_PARAMS, "unknown shop item " + value);
    }

    private Object items(Map<String, Object> p) {
        List<Map<String, Object>> list = itemsOf(str(p, "usage"));
        if (list == null) {
            throw new ApiError(ERR_BAD_PARAMS, "unknown usage");
        }
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> item : list) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", lng(item, "id"));
            out.put("sku", str(item, "sku"));
            out.put("label", str(item, "code"));
            out.put("name", str(item, "name"));
            out.put("desc", str(item, "desc"));
            out.put("price", lng(item, "price"));
            out.put("currency_code", str(item, "currency_code"));
            out.put("rate", lng(item, "rate"));
            out.put("need_read_platform_price", Boolean.TRUE.equals(item.get("need_read_platform_price")));
            items.add(out);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("items", items);
        body.put("lang", str(p, "lang"));
        return body;
    }

    private Object newOrder(Map<String, Object> p) {
        Account a = auth(p);
        Map<String, Object> item = itemBy("sku", required(p, "sku"));
        Order o = new Order();
        o.id = nextOrderId++;
        o.accountId = a.id;
        o.pkg = str(p, "pkg");
        o.itemId = (int) lng(item, "id");
        o.sku = str(item, "sku");
        o.code = str(item, "code");
        o.usage = str(item, "usage");
        o.price = lng(item, "price");
        o.currency = str(p, "currency");
        o.createdAt = now();
        orders.put(o.id, o);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("id", o.id);
        body.put("siid", o.itemId);
        body.put("timestamp", o.createdAt);
        return body;
    }

    private Object setStatus(Map<String, Object> p) {
        Account a = auth(p);
        Order o = orders.get(lng(p, "odr_id"));
        if (o == null || o.accountId != a.id) {
            throw new ApiError(ERR_BAD_PARAMS, "unknown order");
        }
        if (p.containsKey("type")) {
            o.type = str(p, "type");
        }
        return applyStatus(a, o, p);
    }

    /** Status of the user's newest order of an item that is still open (restored purchases). */
    private Object asyncStatus(Map<String, Object> p) {
        Account a = auth(p);
        Order o = openOrder(a, (int) lng(p, "siid"));
        if (o == null) {
            throw new ApiError(ERR_NOT_ALLOWED, "no open order for this item");
        }
        o.paymentTime = str(p, "payment_time");
        return applyStatus(a, o, p);
    }

    /** Code 0 when the user has an order of this item waiting for payment (PAY), else 200006. */
    private Object checkWaitingForPayment(Map<String, Object> p) {
        Account a = auth(p);
        int itemId = (int) lng(p, "siid");
        Order o = openOrder(a, itemId);
        if (o == null || !o.status.equals("PAY")) {
            throw new ApiError(ERR_NOT_ALLOWED, "no order of this item waits for payment");
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("siid", itemId);
        body.put("odr_id", o.id);
        return body;
    }

    private Order openOrder(Account a, int itemId) {
        Order found = null;
        for (Order o : orders.values()) {
            if (o.accountId == a.id && o.itemId == itemId && (o.status.equals("NEW") || o.status.equals("PAY"))) {
                found = o;
            }
        }
        return found;
    }

    /**
     * NEW -> PAY (paying) -> PYC (paid); CNC (cancelled) and PYF (failed) end an open order. Only
     * PYC after PAY grants the item's asset.
     */
    private Object applyStatus(Account a, Order o, Map<String, Object> p) {
        String status = required(p, "status");
        boolean open = o.status.equals("NEW") || o.status.equals("PAY");
        switch (status) {
            case "PAY":
            case "CNC":
            case "PYF":
                if (!open) {
                    throw new ApiError(ERR_NOT_ALLOWED, "order is " + o.status);
                }
                break;
            case "PYC":
                if (!o.status.equals("PAY")) {
                    throw new ApiError(ERR_NOT_ALLOWED, "order is " + o.status);
                }
                grant(a, o);
                break;
            default:
                throw new ApiError(ERR_BAD_PARAMS, "unknown status " + status);
        }
        o.status = status;
        o.statusHistory.add(status);
        if (p.containsKey("payment_type")) {
            o.paymentType = str(p, "payment_type");
        }
        if (p.containsKey("payment_no")) {
            o.paymentNo = str(p, "payment_no");
        }
        if (p.containsKey("note")) {
            o.note = str(p, "note");
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("odr_id", o.id);
        body.put("status", o.status);
        return body;
    }

    /** Adds the item's days to the account's asset for the app (from its expiry while active). */
    private void grant(Account a, Order o) {
        Map<String, Object> item = itemBy("id", "" + o.itemId);
        String type = o.usage.equals("members") ? "member" : "donor";
        Asset asset = null;
        for (Asset each : a.assets) {
            if (each.pkg.equals(o.pkg)) {
                asset = each;
            }
        }
        Instant now = Instant.now();
        Instant from = now;
        if (asset == null) {
            asset = new Asset();
            asset.pkg = o.pkg;
            asset.start = iso(now);
            a.assets.add(asset);
        } else if (asset.expire != null && OffsetDateTime.parse(asset.expire).toInstant().isAfter(now)) {
            from = OffsetDateTime.parse(asset.expire).toInstant();
        } else {
            asset.start = iso(now);
        }
        // A member stays a member when a donation is added.
        if (asset.type == null || !asset.type.equals("member")) {
            asset.type = type;
        }
        asset.expire = iso(from.plusSeconds(lng(item, "days") * 86400L));
    }

    // ---- reports, logs, authors' works ----

    private Object report(Map<String, Object> p) {
        Report r = new Report();
        r.accountId = lng(p, "id");
        r.gid = str(p, "gid");
        r.pkg = str(p, "pkg");
        r.cip = str(p, "cip");
        r.time = now();
        reports.add(r);
        try {
            if (!r.cip.equals("g")) {
                throw new IllegalArgumentException("unknown cipher " + r.cip);
            }
            byte[] data = Base64.getDecoder().decode(required(p, "report"));
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(qcode.getBytes(StandardCharsets.UTF_8), "AES"),
                    new GCMParameterSpec(128, data, 0, 12));
            r.json = new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
            r.fields = map(JSON.fromJson(r.json));
        } catch (Exception e) {
            r.error = e.toString();
            throw new ApiError(ERR_UNDECODABLE, "report not decoded");
        }
        return new LinkedHashMap<>();
    }

    private Object log(Map<String, Object> p) {
        LogEntry e = new LogEntry();
        e.gid = str(p, "gid");
        e.pkg = str(p, "pkg");
        e.level = (int) lng(p, "level");
        e.content = required(p, "cont");
        e.time = now();
        logs.add(e);
        return new LinkedHashMap<>();
    }

    /** The team entries of the requested types (groups/assets). */
    private Object teamAssets(Map<String, Object> p) {
        Map<String, Object> team = map(works.get("team"));
        Object types;
        try {
            types = JSON.fromJson(required(p, "types"));
        } catch (Exception e) {
            throw new ApiError(ERR_BAD_PARAMS, "types is no JSON array");
        }
        if (!(types instanceof List)) {
            throw new ApiError(ERR_BAD_PARAMS, "types is no JSON array");
        }
        List<Object> body = new ArrayList<>();
        int value = 0;
        for (Object type : (List<?>) types) {
            if (team.containsKey(String.valueOf(type))) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("type", String.valueOf(type));
                entry.put("value", value++);
                entry.put("epoch", lng(works, "epoch"));
                entry.put("content", str(team, String.valueOf(type)));
                body.add(entry);
            }
        }
        return body;
    }

    /** The group's other works on the asking platform (products/pdtlist). */
    @SuppressWarnings("unchecked")
    private Object productList(Map<String, Object> p) {
        String platform = required(p, "platform");
        List<Object> list = new ArrayList<>();
        int sn = 1;
        for (Map<String, Object> product : (List<Map<String, Object>>) works.get("products")) {
            if (str(product, "pkg").equals(str(p, "pkg")) || !str(product, "platforms").contains(platform)) {
                continue;
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("sn", sn++);
            out.put("id", lng(product, "id"));
            out.put("pkg", str(product, "pkg"));
            out.put("name", str(product, "name"));
            out.put("brief", str(product, "brief"));
            out.put("logo", str(product, "logo"));
            out.put("promotion", str(product, "promotion"));
            list.add(out);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("gid", lng(p, "gid"));
        body.put("lang", str(p, "lang"));
        body.put("list", list);
        return body;
    }

    // ---- helpers ----

    static String str(Map<String, ?> p, String key) {
        Object v = p.get(key);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            return Long.toString(((Double) v).longValue());
        }
        return v == null ? "" : v.toString();
    }

    static long lng(Map<String, ?> p, String key) {
        Object v = p.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null || v.toString().isEmpty() ? 0 : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ERR_BAD_PARAMS, key + " is no number");
        }
    }

    static String required(Map<String, ?> p, String key) {
        String v = str(p, key);
        if (v.isEmpty()) {
            throw new ApiError(ERR_BAD_PARAMS, key + " is missing");
        }
        return v;
    }

    private static String email(Map<String, ?> p) {
        String email = str(p, "email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(ERR_BAD_PARAMS, "invalid email");
        }
        return email;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    // ---- accounts set up by tests ----

    /**
     * A new email account with this password (the MD5 hex the app sends); with a type
     * ("member"/"donor") it holds that asset for the app pkg, running for the given days from now.
     */
    public synchronized Account addAccount(String email, String pwd, String pkg, String assetType, long days) {
        Account a = newAccount("em");
        a.email = email;
        a.uname = email.substring(0, email.indexOf('@'));
        setPassword(a, pwd);
        if (assetType != null) {
            Asset asset = new Asset();
            asset.pkg = pkg;
            asset.type = assetType;
            asset.start = iso(Instant.ofEpochSecond(now()));
            asset.expire = iso(Instant.ofEpochSecond(now() + days * 86400L));
            a.assets.add(asset);
        }
        return a;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String iso(Instant t) {
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(t.atOffset(ZoneOffset.UTC).withNano(0));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static String hash(String salt, String pwd) {
        return digest("SHA-256", salt + pwd);
    }

    /** As the app's Md5Util.md5Hex: lower-case hex of MD5 over the text's bytes. */
    static String md5Hex(String text) {
        return digest("MD5", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
