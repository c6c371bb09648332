// Stand-in for cn.xiaoneng.uiapi.Ntalker (Xiaoneng customer-chat SDK, not served on Maven
// Central): initialisation (no chat server: it only reports success),
// opening a chat (no chat window: it only reports success) and the logout the app calls when the
// user signs out.
package cn.xiaoneng.uiapi;

public class Ntalker {

    private static final Ntalker INSTANCE = new Ntalker();

    public static Ntalker getBaseInstance() {
        return INSTANCE;
    }

    public int initSDK(android.content.Context context, String siteId, String sdkKey) {
        return 0;
    }

    public int startChat(android.content.Context context, String settingId, String groupName,
            ChatParamsBody chatParams) {
        return 0;
    }

    public int logout() {
        return 0;
    }
}
