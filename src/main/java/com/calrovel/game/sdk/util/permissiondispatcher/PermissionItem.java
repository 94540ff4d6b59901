/*
 * Builds a permission request whose default rationale joins the hints
 * CheckPermission.PERMISSION_MAP gives for each requested permission. Callers can overwrite any
 * public field afterwards.
 */
package com.calrovel.game.sdk.util.permissiondispatcher;

import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 一次权限申请：申请的权限与界面上的说明文字
 */
public class PermissionItem {

    public String[] permissions;
    /** 再次申请前的说明（默认为各权限在 CheckPermission.PERMISSION_MAP 中的说明） */
    public String rationalMessage;
    public String rationalButton = "知道了";
    /** 被拒绝后是否提示去系统设置（ActivityPermission 不提示） */
    public boolean needGotoSetting;
    public String settingText;
    public String deniedMessage;
    public String deniedButton;

    public PermissionItem(String... permissions) {
        this.permissions = permissions;
        // A LinkedHashSet drops repeated hints while keeping request order, so two permissions
        // that share a hint show it once.
        Set<String> hints = new LinkedHashSet<>();
        for (String permission : permissions) {
            String hint = CheckPermission.PERMISSION_MAP.get(permission);
            if (!TextUtils.isEmpty(hint)) {
                hints.add(hint);
            }
        }
        // When no permission has a known hint, rationalMessage stays null.
        if (!hints.isEmpty()) {
            rationalMessage = TextUtils.join("\n", hints);
        }
    }
}
