/*
 * Loads the platform SDK implementation named in the qiyu_sdk_channel_config.xml asset. init
 * parses the asset once into an AutoSdfPluginConfig held by the singleton, and getAutoPlatformSdk
 * then uses reflection to create a new instance of the named class on every call. Every failure is
 * logged and turned into a null result, so callers must handle a missing platform SDK.
 */
package com.calrovel.game.sdk.autosdf;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.platform.QYIPlatformSdk;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 读取assets中的qiyu_sdk_channel_config.xml配置，通过反射创建其中配置的第三方平台SDK实现类。
 */
public class AutoSdkPlugin {
    /**
     * Lazily created singleton, so the parsed config is shared by all callers.
     */
    private static AutoSdkPlugin mInstance = null;
    private AutoSdfPluginConfig mAutoSdfPluginConfig = null;//插件配置


    /**
     * Double-checked locking: the first check skips the lock on later calls, and the second stops
     * two threads that both saw null from creating two instances.
     */
    public static AutoSdkPlugin getInstance() {
        if (mInstance == null) {
            synchronized (AutoSdkPlugin.class) {
                if (mInstance == null) {
                    mInstance = new AutoSdkPlugin();
                }
            }
        }
        return mInstance;
    }


    /**
     * 初始化
     */
    public void init(Context context) {
        // The asset is parsed only once; if parsing fails the field stays null, so a later init
        // call tries again.
        if (mAutoSdfPluginConfig == null) {
            mAutoSdfPluginConfig = readConfig2Obj(context);
        }
    }


    /**
     * 获取AutoPlatformSdk
     */
    public QYIPlatformSdk getAutoPlatformSdk() {
        // Returns null when init was never called or the asset could not be read or parsed.
        if (mAutoSdfPluginConfig == null) {
            Log.i(QYSdkManager.QiYuSdkTag, "不存在第三方");
            return null;
        }
        Log.i(QYSdkManager.QiYuSdkTag, "存在第三方");
        String pluginImplName = mAutoSdfPluginConfig.getPluginImplName();
        Log.i(QYSdkManager.QiYuSdkTag, "AutoSdkPlugin > getAutoPlatformSdk() > pluginImplName = " + pluginImplName);
        // An empty or missing class name gives null without any reflection.
        if (!TextUtils.isEmpty(pluginImplName)) {
            try {
                Class platformSdkImpl = Class.forName(pluginImplName);
                Log.i(QYSdkManager.QiYuSdkTag, "AutoSdkPlugin > getAutoPlatformSdk() > platformSdkImpl(Class) = " + platformSdkImpl);
                if (platformSdkImpl != null) {
                    QYIPlatformSdk platformSdk = null;
                    try {
                        // newInstance needs an accessible no-argument constructor;
                        // IllegalAccessException, or a ClassCastException when the class does not
                        // implement QYIPlatformSdk, is caught by the outer handler and null is
                        // returned.
                        platformSdk = (QYIPlatformSdk) platformSdkImpl.newInstance();
                    } catch (InstantiationException e) {
                        Log.i(QYSdkManager.QiYuSdkTag, "crash e = " + e.toString());
                    }
                    // Null here means the constructor failed with InstantiationException.
                    return platformSdk;
                }
            } catch (Exception e) {
                Log.i(QYSdkManager.QiYuSdkTag, "AutoSdkPlugin > getAutoPlatformSdk() > e = " + e.toString());
            }
        }
        return null;
    }


    /**
     * 读取配置文件至对象
     */
    private AutoSdfPluginConfig readConfig2Obj(Context context) {
        // Kept outside the try so the finally block can close it whatever step fails.
        InputStream in = null;
        try {
            in = context.getAssets().open("qiyu_sdk_channel_config.xml");
            AutoSdfPluginConfig autoSdfPluginConfig = new AutoSdfPluginConfig();
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbFactory.newDocumentBuilder();
            Document document = db.parse(in);
            Element rootNode = document.getDocumentElement();
            // Only direct children of the root are searched, so a pluginImplName element nested
            // deeper is ignored.
            NodeList itemNodes = rootNode.getChildNodes();
            //遍历根节点的子节点，取第一个pluginImplName节点的值
            for (int j = 0; j < itemNodes.getLength(); j++) {
                Node itemNode = itemNodes.item(j);
                if ("pluginImplName".equals(itemNode.getNodeName())) {
                    // Takes the element's first child as its text, e.g. a pluginImplName element
                    // wrapping a class name gives that name; an empty element has no child, and
                    // the NullPointerException falls into the catch below and yields null.
                    autoSdfPluginConfig.setPluginImplName(itemNode.getFirstChild().getNodeValue());
                    break;
                }
            }
            Log.i(QYSdkManager.QiYuSdkTag, "AutoSdkPlugin > readConfig2Obj() > AutoSdfPluginConfig = " + autoSdfPluginConfig);
            // A config with no matching node is still returned, with a null class name.
            return autoSdfPluginConfig;
        } catch (Exception e) {
            Log.i(QYSdkManager.QiYuSdkTag, "AutoSdkPlugin > readConfig2Obj() e = " + e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when opening or parsing the asset threw.
        return null;
    }
}
