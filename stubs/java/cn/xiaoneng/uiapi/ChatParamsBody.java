// Stand-in for cn.xiaoneng.uiapi.ChatParamsBody (Xiaoneng customer-chat SDK, not served on Maven
// Central): what a chat opens with, the page title and the goods card.
package cn.xiaoneng.uiapi;

public class ChatParamsBody {
    public String startPageTitle;
    public ItemParamsBody itemparams = new ItemParamsBody();
}
