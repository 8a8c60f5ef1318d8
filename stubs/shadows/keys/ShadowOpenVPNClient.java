/*
 * STAND-IN for the native library "keys" on the older client screen (OpenVPNClient): its hosts
 * point at the stand-in server (Keys.host); its keys, credentials and config pieces are hidden
 * values (Keys.value, empty unless a system property keys.<name> sets them). The resources key
 * and IV are the ones the resources are encrypted with (keys.resource_key / keys.resource_iv).
 */
package keys;

import net.alrolin.openvpn.OpenVPNClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(OpenVPNClient.class)
public class ShadowOpenVPNClient extends ShadowActivity {
    @Implementation
    protected static String getMagic() {
        return Keys.value("client_magic");
    }

    @Implementation
    protected static String getNetflixDigitalSystem1() {
        return Keys.value("netflix_dns1");
    }

    @Implementation
    protected static String getNetflixDigitalSystem2() {
        return Keys.value("netflix_dns2");
    }

    @Implementation
    protected static String getDefaultDigitalSystem1() {
        return Keys.value("default_dns1");
    }

    @Implementation
    protected static String getDefaultDigitalSystem2() {
        return Keys.value("default_dns2");
    }

    @Implementation
    protected static String getNativeKey1() {
        return Keys.value("resource_key");
    }

    @Implementation
    protected static String getNativeKey2() {
        return Keys.value("resource_iv");
    }

    @Implementation
    protected static String getPrivateKeyDefault() {
        return Keys.value("private_key_default");
    }

    @Implementation
    protected static String getPrivateKeyPro() {
        return Keys.value("private_key_pro");
    }

    @Implementation
    protected static String getResourcesUpdateVersionHost() {
        return Keys.host("/resources/version");
    }

    @Implementation
    protected static String getDownloadConfigurationHost() {
        return Keys.host("/config-download");
    }

    @Implementation
    protected static String getClientStatus() {
        return Keys.host("/client/status");
    }

    @Implementation
    protected static String getClientUpdateUsage() {
        return Keys.host("/client/usage");
    }

    @Implementation
    protected static String getServerStatus() {
        return Keys.host("/server-status");
    }

    @Implementation
    protected static String getServerDropdownHost() {
        return Keys.host("/server-dropdown");
    }

    @Implementation
    protected static String getVerifyPurchaseHost() {
        return Keys.host("/verify-purchase");
    }

    @Implementation
    protected static String getIPStackAccessKey() {
        return Keys.value("ipstack_access_key");
    }

    @Implementation
    protected static String getUsername() {
        return Keys.value("client_username");
    }

    @Implementation
    protected static String getPassword() {
        return Keys.value("client_password");
    }

    @Implementation
    protected static String getItemSkuRemoveAdsUnlockServers() {
        return Keys.value("sku_remove_ads_unlock_servers");
    }

    @Implementation
    protected static String getLocalRemoteIp() {
        return Keys.value("local_remote_ip");
    }

    @Implementation
    protected static String getLocalSSLRemotePort() {
        return Keys.value("local_ssl_remote_port");
    }

    @Implementation
    protected static int getLocalForwardingRemotePort() {
        String port = Keys.value("local_forwarding_remote_port");
        // An unset property gives 0; a set but non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        return port.isEmpty() ? 0 : Integer.parseInt(port);
    }
}
