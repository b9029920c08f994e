/*
 * Checks the account screens end to end by driving the real activities under Robolectric and
 * talking to the account server over HTTP. Each test starts from the splash screen, types into
 * fields and clicks views. It then asserts on the next started activity, the latest toast or
 * dialog, saved preferences, or whether the activity is finishing. Accounts are set up directly on
 * the server with register, which reads each one-time code from the server's log through smsCode,
 * and results are confirmed with logsIn. Every test takes a fresh phone from newPhone, so no two
 * tests in one run share an account.
 */
package com.telrevan.poweremperor;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telrevan.poweremperor.Fragement.SettingPage;
import com.telrevan.poweremperor.activity.AgreementActivity;
import com.telrevan.poweremperor.activity.ForgetActivity;
import com.telrevan.poweremperor.activity.LoginActivity;
import com.telrevan.poweremperor.activity.MainActivity;
import com.telrevan.poweremperor.activity.RegistrationActivity;
import com.telrevan.poweremperor.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
    @Test
    public void loginWithRegisteredPhoneSavesItAndOpensMain() throws Exception {
        String phone = register("secret1");
        LoginActivity login = launch();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_code, "secret1");
        ((CheckBox) login.findViewById(R.id.cbAgreement)).setChecked(true);
        // The agreement box must be ticked first, or the click only raises the agreement toast
        // checked in the next test.
        click(login, R.id.tv_to_main);

        assertEquals(MainActivity.class, next(login).getClass());
        assertTrue(login.isFinishing());
        // A successful login stores status "1" and the phone; launchMain relies on a saved phone
        // to skip the login screen.
        assertEquals("1", SharedPreferencesUtils.getParam(login, "status", ""));
        assertEquals(phone, SharedPreferencesUtils.getParam(login, "phone", ""));
    }

    @Test
    public void loginRefusesUntickedBoxEmptyPhoneUnknownAccountAndWrongPassword() throws Exception {
        LoginActivity login = launch();
        type(login, R.id.et_phone, newPhone());
        click(login, R.id.tv_to_main);
        // The unticked-box check fires even though a phone is already typed.
        assertEquals("请先阅读并同意以下内容", latestToast());

        ((CheckBox) login.findViewById(R.id.cbAgreement)).setChecked(true);
        type(login, R.id.et_phone, "");
        // These local checks are asserted at once, so they must be raised before any request; the
        // unknown-account and wrong-password answers come from the server later, hence waitFor.
        click(login, R.id.tv_to_main);
        assertEquals("请输入手机号.", latestToast());

        type(login, R.id.et_phone, newPhone());
        click(login, R.id.tv_to_main);
        waitFor(() -> "账号不存在".equals(latestToast()));

        type(login, R.id.et_phone, register("secret1"));
        type(login, R.id.et_code, "secret2");
        click(login, R.id.tv_to_main);
        waitFor(() -> "密码错误".equals(latestToast()));
        // A wrong password leaves the login screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void savedPhoneGoesStraightToMain() throws Exception {
        // launchMain stores a new phone before launching, so the splash leads past login to
        // MainActivity without any credentials.
        assertEquals(MainActivity.class, launchMain().getClass());
    }

    /** The server logs a code only for the right md5 secret. */
    @Test
    public void loginCodeIsSentWithTheSecretStartsTheCountdownAndLogsIn() throws Exception {
        String phone = register("secret1");
        LoginActivity login = launch();
        type(login, R.id.et_phone, phone);
        // Sending needs only the phone; the code reaches the test through the server log, not
        // through the screen.
        click(login, R.id.tv_send);

        TextView send = login.findViewById(R.id.tv_send);
        // While the countdown runs, the button shows seconds such as "59 S" and stops taking
        // clicks.
        waitFor(() -> send.getText().toString().matches("\\d+ S"));
        assertFalse(send.isClickable());
        type(login, R.id.et_code, smsCode(phone));
        ((CheckBox) login.findViewById(R.id.cbAgreement)).setChecked(true);
        click(login, R.id.tv_to_main);
        assertEquals(MainActivity.class, next(login).getClass());
    }

    @Test
    public void loginCodeRefusesEmptyAndMalformedPhone() throws Exception {
        LoginActivity login = launch();
        click(login, R.id.tv_send);
        assertEquals("请输入手机号", latestToast());
        // This ten-digit number must be refused by the phone format check.
        type(login, R.id.et_phone, "2345678901");
        click(login, R.id.tv_send);
        assertEquals("请检查手机格式.", latestToast());
    }

    @Test
    public void agreementLinksShowTheServerTexts() throws Exception {
        LoginActivity login = launch();
        // The agreement texts load from the server, so the links are only tested once the
        // privacyPolicy field is no longer empty.
        waitFor(() -> !"".equals(ReflectionHelpers.getField(login, "privacyPolicy")));
        TextView agreement = login.findViewById(R.id.tv_agreement);
        Spanned text = (Spanned) agreement.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Link i is expected to open a dialog titled keys[i], so the span order in the text must
        // match this array.
        String[] keys = {"userProtocol", "privacyPolicy"};
        for (int i = 0; i < keys.length; i++) {
            links[i].onClick(agreement);
            assertEquals(keys[i], dialogText(R.id.tv_title));
            // The file text may hold HTML, which the dialog shows rendered, so tags and all
            // whitespace are stripped from it, and whitespace from the dialog; for example "<p>A
            // b</p>" compares as "Ab".
            assertEquals(sysCode(keys[i]).replaceAll("<[^>]+>|\\s", ""), dialogText(R.id.tv_msg).replaceAll("\\s", ""));
        }
    }

    @Test
    public void registrationCreatesAnAccountThatLogsIn() throws Exception {
        LoginActivity login = launch();
        click(login, R.id.tv_register);
        RegistrationActivity registration = next(login);
        String phone = newPhone();
        type(registration, R.id.et_phone, phone);
        click(registration, R.id.tv_send);
        fill(registration, smsCode(phone), "secret1", "secret1");
        click(registration, R.id.tv_register);

        // Registration finishes its activity on success, and the new account is then proved by
        // logging in directly on the server.
        waitFor(registration::isFinishing);
        assertTrue(logsIn(phone, "secret1"));
    }

    @Test
    public void resetFormRefusesMissingOrDifferingFields() throws Exception {
        LoginActivity login = launch();
        click(login, R.id.tv_forget);
        ForgetActivity forget = next(login);
        String phone = newPhone();
        // Each row holds phone, code, password, repeat and the expected toast. Each row leaves
        // exactly one field empty or, in the last row, makes the two passwords differ, which pins
        // the order of the form's checks field by field.
        String[][] cases = {{"", "1", "a", "a", "请输入手机号."}, {phone, "", "a", "a", "请输入验证码."},
                {phone, "1", "", "a", "请输入密码."}, {phone, "1", "a", "", "请再次输入密码."}, {phone, "1", "a", "b", "两次输入密码不一致."}};
        for (String[] form : cases) {
            type(forget, R.id.et_phone, form[0]);
            fill(forget, form[1], form[2], form[3]);
            click(forget, R.id.tv_register);
            assertEquals(form[4], latestToast());
        }
        // None of the refused forms closes the screen.
        assertFalse(forget.isFinishing());
    }

    @Test
    public void resetWithWrongCodeStaysOpenAndWithRightCodeChangesThePassword() throws Exception {
        String phone = register("old1");
        LoginActivity login = launch();
        click(login, R.id.tv_forget);
        ForgetActivity forget = next(login);
        type(forget, R.id.et_phone, phone);
        click(forget, R.id.tv_send);
        // Waiting for the button to stop taking clicks ensures the send request went out before
        // the log is read.
        waitFor(() -> !forget.findViewById(R.id.tv_send).isClickable());
        String code = smsCode(phone);

        // The wrong code is whichever of 000000 and 111111 differs from the real one, so it can
        // never match by chance.
        fill(forget, code.equals("000000") ? "111111" : "000000", "new1", "new1");
        click(forget, R.id.tv_register);
        waitFor(() -> "验证码错误".equals(latestToast()));
        assertFalse(forget.isFinishing());

        fill(forget, code, "new1", "new1");
        click(forget, R.id.tv_register);
        waitFor(forget::isFinishing);
        assertTrue(logsIn(phone, "new1"));
    }

    @Test
    public void privacyPageShowsThePolicyAndBackClosesIt() throws Exception {
        MainActivity main = launchMain();
        // The settings page is looked up by its class name, used as the fragment tag.
        SettingPage settings = (SettingPage) main.getSupportFragmentManager().findFragmentByTag(SettingPage.class.getName());
        settings.getView().findViewById(R.id.help).performClick();
        AgreementActivity agreement = next(main);
        WebView web = agreement.findViewById(R.id.mWebView);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // Unlike the dialog check, the web page must contain the raw file text, tags included.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(sysCode("privacyPolicy")));

        click(agreement, R.id.linBack);
        assertTrue(agreement.isFinishing());
    }

    /**
     * Creates an account straight on the server; the send must come first, since smsCode waits
     * until the log shows a code for this phone.
     */
    private static String register(String password) throws Exception {
        String phone = newPhone();
        server("GET", "api/sms/send", "account=" + phone);
        server("POST", "api/user/register", "account=" + phone + "&password=" + password + "&verify=" + smsCode(phone));
        return phone;
    }

    private static boolean logsIn(String phone, String password) throws Exception {
        // Success is judged by the JSON reply containing "code":200; any other reply counts as a
        // failed login.
        return server("GET", "api/user/login", "account=" + phone + "&password=" + password).contains("\"code\":200");
    }

    /**
     * Fills the code and both password fields of the form; the phone field is typed separately.
     */
    private static void fill(ForgetActivity form, String code, String password, String repeat) {
        type(form, R.id.et_code, code);
        type(form, R.id.et_pwd, password);
        type(form, R.id.et_pwd_pro, repeat);
    }

    private static String sysCode(String key) throws Exception {
        // Returns the trimmed text after "key=" on the first line with that prefix; if the key is
        // missing, get() throws NoSuchElementException and fails the test.
        return Files.readAllLines(Paths.get("stubs/server/sys-codes.txt"), StandardCharsets.UTF_8).stream()
                .filter(line -> line.startsWith(key + "=")).findFirst().get().substring(key.length() + 1).trim();
    }
}
