// Stand-in for the app's backend (the real server can't be had): the account endpoints.
package backend;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;
import java.util.Random;

/**
 * Image and SMS codes (made here and kept in Store.imgCodes/smsCodes, so tests read them there),
 * register, reset/modify password, logout, WeChat bind/unbind, phone change and account cancel,
 * shaped after the app's ImgCodeReqParam, SmsCodeReqParam (type: SmsCodeType code), RegisterReqParam,
 * ResetPasswordReqParam, ModifyPasswordReqParam, WxBindReqParam, MobileModifyParams and
 * CancelRegistrationReqParam. Passwords are kept as sent (the app's SHA256Util encoding).
 */
public final class AccountEndpoints {

    public static final String SMS_CODE_WRONG = "200004";
    public static final String PHONE_TAKEN = "200003";
    public static final String SAME_PASSWORD = "300269";

    private static final Random RANDOM = new Random();

    private AccountEndpoints() {
    }

    public static void register(Map<String, Handler> endpoints) {
        endpoints.put("imgCode", AccountEndpoints::imgCode);
        endpoints.put("smsCode", AccountEndpoints::smsCode);
        endpoints.put("register", AccountEndpoints::register);
        endpoints.put("resetPassword", AccountEndpoints::resetPassword);
        endpoints.put("modifyPassword", AccountEndpoints::modifyPassword);
        endpoints.put("logout", AccountEndpoints::logout);
        endpoints.put("wxBind", AccountEndpoints::wxBind);
        endpoints.put("wxUnBind", AccountEndpoints::wxUnBind);
        endpoints.put("mobileModify", AccountEndpoints::mobileModify);
        endpoints.put("cancelRegistration", AccountEndpoints::cancelRegistration);
    }

    /** respDetail: ImgCodeRespBody {code, imgCode: a base64 PNG showing the code}. */
    static Result imgCode(Store store, JsonObject req, String token) {
        String code = digits(4);
        store.imgCodes.put(LoginEndpoints.string(req, "mobileNo"), code);
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("imgCode", Base64.getEncoder().encodeToString(png(code)));
        return Result.ok(body);
    }

    /** Sends a code to mobileNo, or to the logged-in user's phone when none is given. */
    static Result smsCode(Store store, JsonObject req, String token) {
        String type = LoginEndpoints.string(req, "type");
        String phone = LoginEndpoints.string(req, "mobileNo");
        Store.User me = store.userByToken(token);
        if ((phone == null || phone.isEmpty()) && me != null) phone = me.phone;
        if (phone == null || phone.isEmpty() || type == null) return Result.error(BackendServer.BAD_REQUEST, "手机号不能为空");
        Store.User user = store.userByAccount(phone);
        if ("1".equals(type) && user != null) return Result.error(PHONE_TAKEN, "该手机号已注册");
        if ("2".equals(type) && user == null) return Result.error(LoginEndpoints.USER_NOT_FOUND, "用户名不存在");
        store.smsCodes.put(phone + "/" + type, digits(6));
        return Result.ok(new JsonObject());
    }

    /** respDetail: RegisterRspBody {tokenId, usrNo, usrName}. */
    static Result register(Store store, JsonObject req, String token) {
        String phone = LoginEndpoints.string(req, "mobileNo");
        if (store.userByAccount(phone) != null) return Result.error(PHONE_TAKEN, "该手机号已注册");
        if (!smsMatches(store, phone, "1", req)) return smsWrong();
        Store.User user = new Store.User();
        user.phone = phone;
        user.usrName = LoginEndpoints.string(req, "userName");
        user.nickName = user.usrName;
        user.password = LoginEndpoints.string(req, "password");
        user.usrNo = String.format("U%012d", 202300000000L + store.users.size() + 1);
        user.role = "1";
        for (String flag : new String[]{"isMercBind", "isSettle", "isCardBind", "isWxBind", "isWxPubBind"}) user.profile.addProperty(flag, "0");
        store.users.add(user);
        JsonObject body = new JsonObject();
        body.addProperty("tokenId", store.newToken(user));
        body.addProperty("usrNo", user.usrNo);
        body.addProperty("usrName", user.usrName);
        return Result.ok(body);
    }

    static Result resetPassword(Store store, JsonObject req, String token) {
        Store.User user = store.userByAccount(LoginEndpoints.string(req, "mobileNo"));
        if (user == null) return Result.error(LoginEndpoints.USER_NOT_FOUND, "用户名不存在");
        if (!smsMatches(store, user.phone, "2", req)) return smsWrong();
        return newPassword(user, LoginEndpoints.string(req, "password"));
    }

    static Result modifyPassword(Store store, JsonObject req, String token) {
        Store.User user = store.userByToken(token);
        if (!Store.passwordMatches(user, LoginEndpoints.string(req, "oldPassword"))) {
            return Result.error(LoginEndpoints.WRONG_PASSWORD, "原密码错误");
        }
        return newPassword(user, LoginEndpoints.string(req, "newPassword"));
    }

    private static Result newPassword(Store.User user, String password) {
        if (password == null || password.isEmpty()) return Result.error(BackendServer.BAD_REQUEST, "密码不能为空");
        if (Store.passwordMatches(user, password)) return Result.error(SAME_PASSWORD, "新密码不能和近期使用密码相同");
        user.password = password;
        return Result.ok(new JsonObject());
    }

    static Result logout(Store store, JsonObject req, String token) {
        store.expireToken(token);
        return Result.ok(new JsonObject());
    }

    /**
     * Binds unionId to the logged-in user, or (union login, no token) to the merchant whose phone
     * got the SMS code (role "1") or the employee with this user name and password (role "2").
     * respDetail: WxBindRespBody {result}.
     */
    static Result wxBind(Store store, JsonObject req, String token) {
        String unionId = LoginEndpoints.string(req, "unionId");
        if (unionId == null || unionId.isEmpty()) return Result.error(BackendServer.BAD_REQUEST, "微信授权信息为空");
        if (store.userByUnionId(unionId) != null) return Result.error(BackendServer.BAD_REQUEST, "该微信已绑定其他账号");
        Store.User user = store.userByToken(token);
        String account = LoginEndpoints.string(req, "mobileNo");
        if (user == null && "2".equals(LoginEndpoints.string(req, "role"))) {
            user = store.userByAccount(account);
            if (user == null || !"2".equals(user.role)) return Result.error(LoginEndpoints.USER_NOT_FOUND, "员工账号不存在");
            if (!Store.passwordMatches(user, LoginEndpoints.string(req, "password"))) return Result.error(LoginEndpoints.WRONG_PASSWORD, "密码错误，请重新输入");
        } else if (user == null) {
            user = store.userByAccount(account);
            if (user == null || !"1".equals(user.role)) return Result.error(LoginEndpoints.USER_NOT_FOUND, "用户名不存在");
            if (!smsMatches(store, account, "7", req)) return smsWrong();
        }
        user.unionId = unionId;
        user.profile.addProperty("isWxBind", "1");
        JsonObject body = new JsonObject();
        body.addProperty("result", "1");
        return Result.ok(body);
    }

    static Result wxUnBind(Store store, JsonObject req, String token) {
        Store.User user = store.userByToken(token);
        user.unionId = null;
        user.profile.addProperty("isWxBind", "0");
        return Result.ok(new JsonObject());
    }

    /** The user's phone change: busType "1" checks the code sent to the present phone, "2" moves to the new phone. */
    static Result mobileModify(Store store, JsonObject req, String token) {
        Store.User user = store.userByToken(token);
        String phone = LoginEndpoints.string(req, "mobileNo");
        String busType = LoginEndpoints.string(req, "busType");
        if ("1".equals(busType)) {
            if (!user.phone.equals(phone)) return Result.error(BackendServer.BAD_REQUEST, "手机号与当前账号不符");
        } else if ("2".equals(busType)) {
            Store.User other = store.userByAccount(phone);
            if (other != null && other != user) return Result.error(PHONE_TAKEN, "该手机号已注册");
        } else {
            return Result.error(BackendServer.BAD_REQUEST, "不支持的修改类型");
        }
        if (!smsMatches(store, phone, "5", req)) return smsWrong();
        if ("2".equals(busType)) user.phone = phone;
        return Result.ok(new JsonObject());
    }

    static Result cancelRegistration(Store store, JsonObject req, String token) {
        Store.User user = store.userByToken(token);
        if (!Store.passwordMatches(user, LoginEndpoints.string(req, "password"))) return Result.error(LoginEndpoints.WRONG_PASSWORD, "密码错误，请重新输入");
        if (!smsMatches(store, user.phone, "8", req)) return smsWrong();
        store.users.remove(user);
        return Result.ok(new JsonObject());
    }

    /** Whether req's verifyCode is the code last sent to phone for this type; a right code is used up. */
    static boolean smsMatches(Store store, String phone, String type, JsonObject req) {
        String sent = store.smsCodes.get(phone + "/" + type);
        boolean ok = sent != null && sent.equals(LoginEndpoints.string(req, "verifyCode"));
        if (ok) store.smsCodes.remove(phone + "/" + type);
        return ok;
    }

    static Result smsWrong() {
        return Result.error(SMS_CODE_WRONG, "短信验证码错误");
    }

    private static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(RANDOM.nextInt(10));
        return s.toString();
    }

    /** Seven-segment segments a..g lit per digit. */
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    /** The digits drawn as seven-segment figures (no fonts needed) on a light background. */
    private static byte[] png(String code) {
        BufferedImage img = new BufferedImage(24 * code.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0xEEF2F7));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new java.awt.Color(0x1F4E9A));
        int[][] bars = {{2, 0, 12, 3}, {13, 2, 3, 13}, {13, 17, 3, 13}, {2, 29, 12, 3}, {0, 17, 3, 13}, {0, 2, 3, 13}, {2, 14, 12, 3}};
        for (int i = 0; i < code.length(); i++) {
            int on = SEGMENTS[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((on >> s & 1) == 1) g.fillRect(6 + 24 * i + bars[s][0], 4 + bars[s][1], bars[s][2], bars[s][3]);
            }
        }
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
