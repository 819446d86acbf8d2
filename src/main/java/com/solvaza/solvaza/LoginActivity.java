/*
 * Signs the user in to VK with a login and password. On creation it tries the pair stored by
 * UserDBHelper at once; otherwise the button reads the two fields and signs in. A typed pair is
 * stored only after the server accepts it. A success opens MainDrawerActivity and finishes this
 * activity. An error whose code is need_captcha opens a dialog with the captcha image, and its
 * answer repeats the request with the same login and password; any other error shows its message.
 */
package com.solvaza.solvaza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.solvaza.solvaza.DataBase.UserDBHelper;
import com.solvaza.solvaza.Network.NetworkHelper;
import com.solvaza.solvaza.Rest.ResponseAuthData;
import com.solvaza.solvaza.Rest.VKError;
import com.solvaza.solvaza.SDK.VKAudioAPI;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in form. A login saved by an earlier sign-in is used at once; a typed one is saved once it
 * signs in.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText loginField;
    private EditText passwordField;
    private String login;
    private String password;
    /**
     * True when the pair came from the database, so a successful sign-in does not write it back
     * again.
     */
    private boolean isSaved;
    /**
     * The captcha the open dialog asks to answer.
     */
    private VKError captchaError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loginField = findViewById(R.id.login_field);
        passwordField = findViewById(R.id.password_field);

        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the button checks the network; the stored-login attempt at start runs
                // without this check.
                if (!new NetworkHelper(getApplicationContext()).isNetworkConnected()) {
                    Toast.makeText(LoginActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                login = loginField.getText().toString();
                password = passwordField.getText().toString();
                // A typed pair counts as unsaved, so a successful sign-in will store it.
                isSaved = false;
                signIn(null);
            }
        });

        UserDBHelper helper = new UserDBHelper(getApplicationContext());
        try {
            // Any exception while loading counts as having no stored pair, and the form is left
            // waiting for input.
            Map<String, String> loginAndPass = helper.loadLoginAndPass();
            login = loginAndPass.get(UserDBHelper.MAP_KEY_LOGIN);
            password = loginAndPass.get(UserDBHelper.MAP_KEY_PASS);
            isSaved = true;
            signIn(null);
        } catch (Exception e) {
            // No saved login: the form waits.
        }
        // The helper is closed whether or not a pair was found; signIn works asynchronously and
        // does not use this helper.
        helper.closeAllConnections();
    }

    private void signIn(VKError captcha) {
        // login, password and isSaved are read again when the answer arrives, so the callback uses
        // whatever they hold at that moment.
        VKAudioAPI.getInstance().getToken(login, password, captcha, new Callback<ResponseAuthData>() {
            @Override
            public void onResponse(Call<ResponseAuthData> call, Response<ResponseAuthData> response) {
                // By this point VKAudioAPI has already kept the token and user id from this
                // response.
                if (response.isSuccessful()) {
                    if (!isSaved) {
                        UserDBHelper helper = new UserDBHelper(getApplicationContext());
                        helper.saveLoginAndPass(login, password);
                        helper.closeAllConnections();
                    }
                    startActivity(new Intent(LoginActivity.this, MainDrawerActivity.class));
                    finish();
                    return;
                }

                // A rejected request carries its reason in the error body, which is parsed as
                // VKError; its error code picks a captcha or a message.
                VKError error = new Gson().fromJson(response.errorBody().charStream(), VKError.class);
                if ("need_captcha".equals(error.getError())) {
                    showCaptcha(error);
                } else {
                    Toast.makeText(LoginActivity.this, error.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseAuthData> call, Throwable t) {
                Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showCaptcha(VKError error) {
        captchaError = error;
        View view = getLayoutInflater().inflate(R.layout.dialog_captcha, null);
        // Picasso fetches the captcha image asynchronously and puts it into the dialog's image
        // view.
        Picasso.with(this).load(error.getCaptchaImg()).into((ImageView) view.findViewById(R.id.captcha_image));

        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        view.findViewById(R.id.captcha_button).setOnClickListener(new LoginClickListener(this, dialog));
        dialog.show();
    }

    /**
     * The captcha dialog's button: asks again with the typed answer.
     */
    void sendCaptchaAnswer(AlertDialog dialog, View view) {
        // The answer field is found through the dialog, so this must run while the dialog is still
        // showing.
        EditText answer = dialog.findViewById(R.id.captcha_answer);
        // The same VKError object now holds the server's captcha sid and the typed answer;
        // getToken sends them as captcha_sid and captcha_key.
        captchaError.setCaptchaKey(answer.getText().toString());
        dialog.dismiss();
        signIn(captchaError);
    }
}
