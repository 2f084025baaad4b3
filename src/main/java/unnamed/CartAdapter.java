/*
 * Turns a list of CartTabItem rows into cart screen views, with one holder class per
 * CartTabItemType. getItemViewType reports each row's enum ordinal, and createHolder turns that
 * ordinal back into the enum to build the matching holder. onBind then casts both the holder and
 * the item by the row's type before binding. The holder and the item must therefore agree on type
 * at every position: a branch that casts to a holder class other than the one built for that type
 * throws ClassCastException. One Listener and one unreserved-item map are handed to the holders
 * that need them.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.cart.BeePointsFooterHolder;
import com.dornemex.consumer.ui.main.cart.BeePointsHolder;
import com.dornemex.consumer.ui.main.cart.CartTabItem;
import com.dornemex.consumer.ui.main.cart.CartTabItemBeeMember;
import com.dornemex.consumer.ui.main.cart.CartTabItemBeePoints;
import com.dornemex.consumer.ui.main.cart.CartTabItemCartItem;
import com.dornemex.consumer.ui.main.cart.CartTabItemDealCard;
import com.dornemex.consumer.ui.main.cart.CartTabItemDealFreeItem;
import com.dornemex.consumer.ui.main.cart.CartTabItemDealPromoMessage;
import com.dornemex.consumer.ui.main.cart.CartTabItemDealTitle;
import com.dornemex.consumer.ui.main.cart.CartTabItemDeliveryFeeInfo;
import com.dornemex.consumer.ui.main.cart.CartTabItemFooter;
import com.dornemex.consumer.ui.main.cart.CartTabItemMemberFee;
import com.dornemex.consumer.ui.main.cart.CartTabItemRecommendation;
import com.dornemex.consumer.ui.main.cart.CartTabItemStore;
import com.dornemex.consumer.ui.main.cart.CartTabItemType;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.CartDealCardViewHolder;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.CartFooterHolder;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.CartProductHolder;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.CartRecommendationViewHolder;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.CartStoreHolder;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.DealPromoMessageViewHolder;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.DealTitleViewHolder;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.DeliveryFeeViewHolder;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.GroupSeparatorViewHolder;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.HBMemberBannerViewHolder;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.MemberFeeViewHolder;

import java.util.HashMap;

public class CartAdapter extends BaseRecyclerViewAdapter<CartTabItem> {

    /**
     * Map from long keys to strings. The same field reference is passed to every
     * CartDealCardViewHolder this adapter creates, so all deal cards work with one map.
     */
    private HashMap<Long, String> mUnreservedItemList = new HashMap<>();

    /**
     * Joins the callback interfaces of the store, footer, product, bee-points and member-fee
     * holders, so one object can be handed to each of those holders.
     */
    public interface Listener extends CartStoreHolder.Listener, CartFooterHolder.Listener,
            CartProductHolder.Listener, BeePointsHolder.LearnMoreListener, MemberFeeViewHolder.Listener {

    }

    /**
     * Set once in the constructor and passed to every holder type that takes a listener.
     */
    private Listener mListener;

    /**
     * Delegates to createHolder. The viewType it receives is the ordinal produced by
     * getItemViewType.
     */
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CartAdapter(@NonNull Listener listener) {
        mListener = listener;
    }

    public BaseRecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        // viewType must be a valid CartTabItemType ordinal: values()[viewType] throws
        // ArrayIndexOutOfBoundsException outside 0 to values().length - 1. Creating and binding
        // both go by the ordinal computed in the same run, so reordering the enum keeps them
        // consistent.
        CartTabItemType cartTabItemType = CartTabItemType.values()[viewType];
        BaseRecyclerViewHolder holder = null;

        switch (cartTabItemType) {
            case TYPE_STORE:
                holder = new CartStoreHolder(parent, mListener);
                break;

            case TYPE_FOOTER:
                holder = new CartFooterHolder(parent, mListener);
                break;

            case TYPE_DELIVERY_FEE_INFO:
                holder = new DeliveryFeeViewHolder(parent);
                break;

            case TYPE_GROUP_SEPARATOR:
                holder = new GroupSeparatorViewHolder(parent);
                break;

            case TYPE_CART_RECOMMENDATION:
                holder = new CartRecommendationViewHolder(parent);
                break;

            case TYPE_BEE_POINTS_HINT:
                holder = new BeePointsHolder(parent, mListener);
                break;

            case TYPE_BEE_POINTS_FOOTER_HINT:
                holder = new BeePointsFooterHolder(parent);
                break;

            case TYPE_MEMBER_FEE:
                holder = new MemberFeeViewHolder(parent, mListener);
                break;

            case TYPE_BEE_MEMBER:
                holder = new HBMemberBannerViewHolder(parent);
                break;

            case TYPE_DEAL_TITLE:
                holder = new DealTitleViewHolder(parent);
                break;

            case TYPE_DEAL_CARD:
                holder = new CartDealCardViewHolder(parent, mUnreservedItemList);
                break;

            case TYPE_DEAL_PROMO_MESSAGE:
                holder = new DealPromoMessageViewHolder(parent);
                break;

            case TYPE_DEAL_FREE_ITEM:
                // free deal items are shown without a listener
                holder = new CartProductHolder(parent, null);
                break;

            // Cart items and any enum constant without its own case land here, so an unlisted type
            // gets a product holder wired to the listener.
            case TYPE_CART_ITEM:
            default:
                holder = new CartProductHolder(parent, mListener);
                break;
        }

        return holder;
    }

    /**
     * Dispatches on the item's type and binds through a cast. Each cast relies on createHolder
     * having built the matching holder, which getItemViewType ensures by reporting the same type's
     * ordinal for non-null items.
     */
    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        final CartTabItem cartTabItem = getItem(position);
        switch (cartTabItem.getType()) {
            case TYPE_STORE:
                ((CartStoreHolder) holder).bind((CartTabItemStore) cartTabItem);
                break;

            case TYPE_FOOTER:
                ((CartFooterHolder) holder).bind((CartTabItemFooter) cartTabItem);
                break;

            case TYPE_DELIVERY_FEE_INFO:
                ((DeliveryFeeViewHolder) holder).bind((CartTabItemDeliveryFeeInfo) cartTabItem);
                break;

            // Separator rows carry no item data, so the holder is left as it was built.
            case TYPE_GROUP_SEPARATOR:
                break;

            case TYPE_CART_RECOMMENDATION:
                ((CartRecommendationViewHolder) holder).bind((CartTabItemRecommendation) cartTabItem);
                break;

            case TYPE_BEE_POINTS_HINT:
                ((BeePointsHolder) holder).bind((CartTabItemBeePoints) cartTabItem);
                break;

            // Both bee-points rows use the same item class; the row type alone chooses between the
            // hint holder and the footer holder.
            case TYPE_BEE_POINTS_FOOTER_HINT:
                ((BeePointsFooterHolder) holder).bind((CartTabItemBeePoints) cartTabItem);
                break;

            case TYPE_MEMBER_FEE:
                ((MemberFeeViewHolder) holder).bind((CartTabItemMemberFee) cartTabItem);
                break;

            case TYPE_BEE_MEMBER:
                ((HBMemberBannerViewHolder) holder).bind((CartTabItemBeeMember) cartTabItem);
                break;

            case TYPE_DEAL_TITLE:
                ((DealTitleViewHolder) holder).bind((CartTabItemDealTitle) cartTabItem);
                break;

            case TYPE_DEAL_CARD:
                ((CartDealCardViewHolder) holder).bind((CartTabItemDealCard) cartTabItem);
                break;

            case TYPE_DEAL_PROMO_MESSAGE:
                ((DealPromoMessageViewHolder) holder).bind((CartTabItemDealPromoMessage) cartTabItem);
                break;

            // Free deal items reuse CartProductHolder, but bind through the overload that takes
            // the whole item instead of the unpacked cart fields.
            case TYPE_DEAL_FREE_ITEM:
                ((CartProductHolder) holder).bind((CartTabItemDealFreeItem) cartTabItem);
                break;

            case TYPE_CART_ITEM:
            default:
                // The groceries flag is read from the Session singleton on every bind, so a change
                // in session state shows up the next time a row is rebound.
                final Session session = Session.getInstance();
                final boolean isGroceries = session.isGroceries();
                ((CartProductHolder) holder).bind(((CartTabItemCartItem) cartTabItem).getBrandCartData(),
                        ((CartTabItemCartItem) cartTabItem).getCartItem(),
                        ((CartTabItemCartItem) cartTabItem).isReplacementExists(),
                        isGroceries,
                        ((CartTabItemCartItem) cartTabItem).getShowSeparator(),
                ((CartTabItemCartItem) cartTabItem).getAppliedDeal());
                break;
        }
    }

    /**
     * A null item is reported as TYPE_CART_ITEM, so its position is given a product holder.
     */
    @Override
    public int getItemViewType(int position) {
        CartTabItem item = getItem(position);
        if (item != null) {
            return item.getType().ordinal();
        } else {
            return CartTabItemType.TYPE_CART_ITEM.ordinal();
        }
    }
}
