// Stand-in for cn.xiaoneng.uiapi.ItemParamsBody (Xiaoneng customer-chat SDK, not served on Maven
// Central): the goods card shown at the top of a chat.
package cn.xiaoneng.uiapi;

public class ItemParamsBody {
    public String goods_id;
    public String goods_name;
    public String goods_price;
    public String goods_image;
}
