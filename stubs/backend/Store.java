// Stand-in for the app's backend (the real server can't be had): its in-memory state.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

/**
 * The stand-in's state, loaded from seed.json and kept in memory: users, the app settings the
 * login endpoints answer with, and merchants, stores, devices, bills, messages, bank cards, trades
 * and adverts as plain JSON (field names as the app's response classes read them) for later
 * endpoints. Every request the server receives is recorded for tests.
 */
public class Store {

    /** A user who can log in. The other UserInfo fields (isMercBind, storeName, ...) are in profile. */
    public static class User {
        public String phone;
        public String password;
        public String usrNo;
        public String usrName;
        public String nickName;
        /** "1" manager, "2" operator (the app's UserRole). */
        public String role;
        /** For WeChat login; may be null. */
        public String unionId;
        public List<String> tokens = new ArrayList<>();
        public JsonObject profile = new JsonObject();
    }

    private static final Gson GSON = new Gson();

    public final List<User> users = new ArrayList<>();
    /** mobileFormat, agreement, version and cos settings. */
    public JsonObject settings = new JsonObject();
    public JsonArray merchants = new JsonArray();
    public JsonArray stores = new JsonArray();
    public JsonArray devices = new JsonArray();
    public JsonArray bills = new JsonArray();
    public JsonArray messages = new JsonArray();
    public JsonArray bankCards = new JsonArray();
    /** Trades as the app's HomeWaterList reads them; internalShopCode is the merchant's mercNo. */
    public JsonArray trades = new JsonArray();
    public JsonArray adverts = new JsonArray();
    /** WeChat trade-notify settings per usrNo, made on first query. */
    public final java.util.Map<String, JsonObject> tradeNotify = new java.util.HashMap<>();
    /** Wallets per usrNo, balance records and their trade types (WalletEndpoints). */
    public JsonArray wallets = new JsonArray();
    public JsonArray cashRecords = new JsonArray();
    public JsonArray cashTradeTypes = new JsonArray();
    /** The stores' payment QR codes {mercNo, stoeNo, equipCsn, elecCodeUrl, fixedAmt}. */
    public JsonArray qrCodes = new JsonArray();
    /** Each merchant's settlement account {mercNo, availBalance, curBalance, settleType}. */
    public JsonArray settleAccounts = new JsonArray();
    /** Mini-programs the backend offers: {appletsId, appletsName, logoUrl, appletsVersion}. */
    public JsonArray applets = new JsonArray();
    /** Where UpdateEndpoints serves files (set when the server starts). */
    public String filesUrl = "";
    /** Billing-hold notices: {usrNo, batchNo, title, detailList: [BillingNotice]}. */
    public JsonArray billingNotices = new JsonArray();
    /** Daily incomes: {usrNo, billDate yyyy-MM-dd, mercNo, mercName, billAmt, isBind}. */
    public JsonArray dayIncomes = new JsonArray();
    /** SMS codes sent and not yet used, by phone + "/" + SmsCodeType code; image codes by phone. */
    public final java.util.Map<String, String> smsCodes = new java.util.HashMap<>();
    public final java.util.Map<String, String> imgCodes = new java.util.HashMap<>();
    /** userAuthInfo answers (RealNameVerifiedInfo: usrName, idCardNo, status) by usrNo. */
    public JsonObject realNames = new JsonObject();
    /** Files registered after their COS upload (cos/app/pic), by fileID: {fileID, filePath, fileType, fileName, usrNo}. */
    public final JsonObject cosFiles = new JsonObject();
    /** CardBin {bankName, bankId, binType, binValues}; a card number starting with none of them is refused. */
    public JsonArray cardBins = new JsonArray();
    public JsonArray banks = new JsonArray();
    /** {bankId, cityId, bankBranchId, bankBranchName}. */
    public JsonArray bankBranches = new JsonArray();
    /** {areaId, areaName, parAreaId}; provinces have parAreaId "". */
    public JsonArray areas = new JsonArray();
    public JsonArray incentives = new JsonArray();
    public JsonArray subsidyQuotas = new JsonArray();
    /** {cashNo, payNos}: the trades a subsidy record (cashRecords) pays for. */
    public JsonArray subsidyTrades = new JsonArray();
    /** Merchants at risk {mercNo, mercName, mercType, mercAppealStatus (0 none, 1 in review, 2 refused), appealOrderNo, riskMrchStatus, appealInfo, appealFiles}. */
    public JsonArray riskMerchants = new JsonArray();
    /** E-contract PDFs made at createEsign, by their esignUrl (MrchEditEndpoints). */
    public final java.util.Map<String, byte[]> esignPdfs = new java.util.concurrent.ConcurrentHashMap<>();
    /** Objects put to the COS stand-in, "<bucket>/<key>" to their bytes. */
    public final java.util.Map<String, byte[]> cosObjects = new java.util.concurrent.ConcurrentHashMap<>();
    /** The D0 withdrawals, newest first (SettleSingleFlowBody fields; a seeded one may give daysAgo instead of its times). */
    public JsonArray settleFlows = new JsonArray();
    /** Per mercNo what a merchant record lacks: review status, store ("store": StoreInfoDetail) and application ("apply") fields (MrchEditEndpoints). */
    public JsonObject mrchDetails = new JsonObject();
    /** What wxAuth/getApplyShow answers per position (ApplyShowRspParam fields). */
    public JsonArray wxApplyShows = new JsonArray();

    private final List<Received> received = new ArrayList<>();

    /**
     * Loads the seed from the system property backend.seed (a file), else the class path resource
     * backend/seed.json, else the file stubs/backend/seed.json under the working directory.
     */
    public static Store loadDefault() {
        try {
            String path = System.getProperty("backend.seed");
            if (path != null && !path.isEmpty()) {
                return load(new FileInputStream(path));
            }
            InputStream in = Store.class.getResourceAsStream("seed.json");
            if (in != null) {
                return load(in);
            }
            File file = new File("stubs/backend/seed.json");
            if (file.isFile()) {
                return load(new FileInputStream(file));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the backend seed", e);
        }
        throw new IllegalStateException("no backend seed: set -Dbackend.seed=<file> or put backend/seed.json on the class path");
    }

    public static Store load(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            Store store = new Store();
            for (JsonElement e : array(seed, "users")) {
                User user = GSON.fromJson(e, User.class);
                if (user.tokens == null) user.tokens = new ArrayList<>();
                if (user.profile == null) user.profile = new JsonObject();
                store.users.add(user);
            }
            if (seed.has("settings")) store.settings = seed.getAsJsonObject("settings");
            store.merchants = array(seed, "merchants");
            store.stores = array(seed, "stores");
            store.devices = array(seed, "devices");
            store.bills = array(seed, "bills");
            store.messages = array(seed, "messages");
            store.bankCards = array(seed, "bankCards");
            store.adverts = array(seed, "adverts");
            store.applets = array(seed, "applets");
            store.trades = array(seed, "trades");
            store.wallets = array(seed, "wallets");
            store.cashRecords = WalletEndpoints.dated(array(seed, "cashRecords"), "cashTime");
            store.cashTradeTypes = array(seed, "cashTradeTypes");
            store.qrCodes = array(seed, "qrCodes");
            store.settleAccounts = array(seed, "settleAccounts");
            store.billingNotices = array(seed, "billingNotices");
            store.dayIncomes = array(seed, "dayIncomes");
            if (seed.has("realNames")) store.realNames = seed.getAsJsonObject("realNames");
            store.cardBins = array(seed, "cardBins");
            store.banks = array(seed, "banks");
            store.bankBranches = array(seed, "bankBranches");
            store.areas = array(seed, "areas");
            store.subsidyQuotas = array(seed, "subsidyQuotas");
            store.subsidyTrades = array(seed, "subsidyTrades");
            store.riskMerchants = array(seed, "riskMerchants");
            store.incentives = WalletEndpoints.dated(array(seed, "incentives"), "createTime");
            store.settleFlows = array(seed, "settleFlows");
            if (seed.has("mrchDetails")) store.mrchDetails = seed.getAsJsonObject("mrchDetails");
            store.wxApplyShows = array(seed, "wxApplyShows");
            for (JsonElement e : store.settleFlows) SettleEndpoints.dated(e.getAsJsonObject());
            for (JsonElement e : store.trades) datedTrade(e.getAsJsonObject());
            return store;
        }
    }

    /** A seeded trade may give daysAgo and time instead of dates, so today always has trades. */
    private static void datedTrade(JsonObject trade) {
        if (!trade.has("daysAgo")) return;
        String day = LocalDate.now().minusDays(trade.remove("daysAgo").getAsLong()).toString();
        JsonElement time = trade.remove("time");
        String at = day + " " + (time == null ? "12:00:00" : time.getAsString());
        trade.addProperty("tradeBeginDate", at);
        trade.addProperty("tradeEndDate", at);
    }

    /** A seed array; the null a trailing comma reads as (the seed is read leniently) is dropped. */
    private static JsonArray array(JsonObject seed, String name) {
        JsonArray array = seed.has(name) ? seed.getAsJsonArray(name) : new JsonArray();
        while (array.remove(com.google.gson.JsonNull.INSTANCE)) {
            // one null per trailing comma
        }
        return array;
    }

    // ---- users and tokens ----

    /** Finds a user by mobile number or user name (operators log in with their user name). */
    public synchronized User userByAccount(String account) {
        if (account == null) return null;
        for (User u : users) {
            if (account.equals(u.phone) || account.equals(u.usrName)) return u;
        }
        return null;
    }

    public synchronized User userByUnionId(String unionId) {
        if (unionId == null) return null;
        for (User u : users) {
            if (unionId.equals(u.unionId)) return u;
        }
        return null;
    }

    /** The user holding this token, or null for an unknown or expired token. */
    public synchronized User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users) {
            if (u.tokens.contains(token)) return u;
        }
        return null;
    }

    public synchronized String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.tokens.add(token);
        return token;
    }

    /** Makes a token expire: later requests with it get the offline code. */
    public synchronized void expireToken(String token) {
        for (User u : users) {
            u.tokens.remove(token);
        }
    }

    /**
     * The app sends SHA256Util.encode(password); the exact encoding is not in the code, so the plain
     * text, the SHA-256 hex (either case) and the SHA-256 base64 of the stored password all count.
     */
    public static boolean passwordMatches(User user, String sent) {
        if (sent == null || user.password == null) return false;
        if (sent.equals(user.password)) return true;
        byte[] hash = sha256(user.password);
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) hex.append(String.format("%02x", b));
        return sent.equalsIgnoreCase(hex.toString()) || sent.equals(Base64.getEncoder().encodeToString(hash));
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The respDetail of login and userInfo: the app's apiservice.user.UserInfo. */
    public synchronized JsonObject userInfo(User user, String token) {
        JsonObject info = user.profile.deepCopy();
        info.addProperty("usrNo", user.usrNo);
        info.addProperty("role", user.role);
        info.addProperty("tokenId", token);
        info.addProperty("mobileNo", user.phone);
        info.addProperty("usrName", user.usrName);
        info.addProperty("nickName", user.nickName);
        return info;
    }

    // ---- requests received ----

    public synchronized void record(Received r) {
        received.add(r);
    }

    /** Every request received so far, oldest first (a copy). */
    public synchronized List<Received> received() {
        return new ArrayList<>(received);
    }

    /** The last request received on this endpoint path, or null. */
    public synchronized Received lastReceived(String path) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).path.equals(path)) return received.get(i);
        }
        return null;
    }

    public synchronized void clearReceived() {
        received.clear();
    }
}
