/*
 * Routes an incoming message to the right page. It reads the message type and a bar-separated list
 * of page urls from the intent, looks up that type's configuration in the local database, and
 * builds a JSON payload of the configured appId, msgType and url. If the client is already
 * initialised, it returns to the top page when that page is one of the listed urls, and otherwise
 * opens the first listed url. If the client is not initialised, it loads configuration and starts
 * StartUpActivity with the payload. Every branch finishes this activity.
 */
package com.peldelia.emp.client.core.activitys;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.application.init.ClientInitManager;
import com.peldelia.emp.client.core.App;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.StartUpActivity;
import com.peldelia.emp.client.core.component.db.DBAdapter;
import com.peldelia.emp.client.core.component.db.MsgConfig;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.manager.config.ClientConfig;
import com.peldelia.emp.client.uitl.Tools;

import java.io.File;

public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String msgType = this.getIntent().getStringExtra("msgType");
        Log.d("msginfo", "处理的消息类型为:" + msgType);

        // 查找消息配置表,找到相关的APPID;
        App app = (App) getApplication();
        DBAdapter adapter = new DBAdapter(this);
        // The database is opened only for the single config lookup and closed right after, before
        // any navigation.
        adapter.open();
        MsgConfig oneConfig = adapter.getOneConfig(msgType);
        adapter.close();

        String url = this.getIntent().getStringExtra("url");
        Log.d("msginfo", "要跳转的url列表为:" + url);
        String[] urls = null;
        if (!Tools.isStrEmpty(url)) {
            // split takes a regular expression, so the bar is escaped. For example,
            // "a.html|b.html" yields two entries, and a leading bar yields an empty first entry.
            urls = url.split("\\|");
        }

        // 查询app的状态，首先判断app是否启动过;
        if (app.isInit()) {
            // 消息没有要打开的页面: 留在当前页面
            if (urls == null) {
                // With nothing to open, the activity is removed from the app's list and closed,
                // and the current page stays shown.
                app.removeActivity(this);
                this.finish();
                return;
            }
            if (app.getTop() != null) {
                // 之前app已经启动过了,当前appId为空时设置为这条消息的appId;
                if (Tools.isStrEmpty(AppManager.getCurrentAppId())) {
                    // The message's app becomes current and its templates are adapted only when no
                    // app is current yet; an existing current app is kept.
                    Log.d("msginfo", "设置当前appId为:" + oneConfig.getAppId());
                    AppManager.setCurrentAppId(oneConfig.getAppId());
                    // 做模版适配(不涉及html和js)
                    AppManager.adapte(oneConfig.getAppId());
                }

                // 读取栈顶url,是否在消息列表中
                String topUrl = app.getTop().getPageUrl();
                Log.d("msginfo", "栈顶url:" + topUrl);
                String target = "";
                // the matched url as a page names it, which goBack resolves to target again
                String targetUrl = "";
                // Each listed url is expanded to its installed path (install dir + appId +
                // separator + src + converted name) and compared with the top page, and the first
                // match wins. With urls [a.html, b.html] and b's path on top, target is b's path
                // and targetUrl is b.html.
                for (int i = 0; i < urls.length; i++) {
                    String candidate = ResourceManager.getInstAppDir() + oneConfig.getAppId() + File.separator + "src"
                            + ResourceManager.convertHtmlFileName(urls[i]);
                    if (candidate.equals(topUrl)) {
                        Log.d("msginfo", "相同url");
                        target = candidate;
                        targetUrl = urls[i];
                        break;
                    }
                }

                // 封装参数
                JSONObject data = new JSONObject();

                // 栈顶url不在消息列表中， 跳转到第一个页面
                if (Tools.isStrEmpty(target)) {
                    // No listed page is on top, so the first url is opened as a new page carrying
                    // the payload.
                    String tmpUrl = ResourceManager.getInstAppDir() + oneConfig.getAppId() + File.separator + "src"
                            + ResourceManager.convertHtmlFileName(urls[0]);
                    Log.d("msginfo", "跳到:" + tmpUrl);
                    data.put("appId", oneConfig.getAppId());
                    data.put("msgType", oneConfig.getMsgType());
                    data.put("url", oneConfig.getUrl());
                    gotoPage(tmpUrl, data.toString());
                    this.finish();
                    return;
                } else { // 栈顶url在消息列表中, 回跳到该页面
                    // When the first entry is empty, the whole url string, not the matched entry,
                    // becomes both the target and the name given to goBack.
                    if (Tools.isStrEmpty(urls[0])) {
                        Log.d("msginfo", "url:" + url);
                        target = ResourceManager.getInstAppDir() + oneConfig.getAppId() + File.separator + "src"
                                        + ResourceManager.convertHtmlFileName(url);
                        targetUrl = url;
                    }
                    Log.d("msginfo", "回跳到:" + target);
                    data.put("appId", oneConfig.getAppId());
                    data.put("msgType", oneConfig.getMsgType());
                    data.put("url", oneConfig.getUrl());
                    // goBack gets the url as the message lists it, with isObject true so the
                    // payload is passed as a JSON object.
                    goBack(targetUrl, data.toString(), ANIMATION_SLIDERIGHT, true);
                    app.removeActivity(this);
                    this.finish();
                    return;
                }
            } else {
                // 没有停留在任何页面, 跳转第一个url
                String tmpUrl = ResourceManager.getInstAppDir() + oneConfig.getAppId() + File.separator + "src"
                        + ResourceManager.convertHtmlFileName(urls[0]);
                JSONObject data = new JSONObject();
                Log.d("msginfo", "跳到:" + tmpUrl);
                data.put("appId", oneConfig.getAppId());
                data.put("msgType", oneConfig.getMsgType());
                data.put("url", oneConfig.getUrl());
                gotoPage(tmpUrl, data.toString());
                this.finish();
            }

        } else {
            // 客户端未启动过,先初始化配置信息，然后启动客户端
            Log.d("msginfo", "客户端未启动，先初始化配置信息");
            // 客户端配置信息初始化
            ClientInitManager.init(this);
            // 资源初始化
            ConfigManager.init();
            Log.d("msginfo", "初始化完成");
            // Configuration must be loaded first, because the entry page and entry app id are read
            // from the client config.
            ClientConfig clientConfig = ConfigManager.getClientConfig();
            String tmpUrl = clientConfig.getEntryPage();
            Log.d("msginfo", "将要跳转到的应用首页：" + tmpUrl);
            String newUrl = ResourceManager.getInstAppDir() + clientConfig.getEntryAppId() + "/src"
                    + ResourceManager.convertHtmlFileName(tmpUrl);

            // The entry app becomes current and is adapted before the start-up activity runs.
            AppManager.setCurrentAppId(clientConfig.getEntryAppId());
            // 做模版适配(不涉及html和js)
            AppManager.adapte(clientConfig.getEntryAppId());

            Log.d("msginfo", "转换成js页面：" + newUrl);
            JSONObject data = new JSONObject();
            data.put("appId", oneConfig.getAppId());
            data.put("msgType", oneConfig.getMsgType());
            data.put("url", oneConfig.getUrl());
            Intent intent = new Intent();
            // The payload reaches StartUpActivity as the jsonData extra.
            intent.putExtra("jsonData", data.toString());
            intent.setClass(this, StartUpActivity.class);
            this.startActivity(intent);
            app.removeActivity(this);
            this.finish();
        }
    }
}
