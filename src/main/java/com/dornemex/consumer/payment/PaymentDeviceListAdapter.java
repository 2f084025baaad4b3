/*
 * Shows the payment methods offered to the user as a single-choice list of radio rows, one row per
 * PaymentItem. Each item carries an integer type: getItemViewType returns it, onCreateViewHolder
 * maps it to a holder class, and onBind uses it to pick the matching cast and bind calls. The
 * selection is not stored on the items. setSelectedPaymentMethod and setSelectedPaymentDevice set
 * adapter-wide state that onBind compares against every row, so callers set it before notifying
 * the adapter of changes. Every created holder gets the same Listener, which combines the
 * callbacks of all five row kinds.
 */
package com.dornemex.consumer.payment;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dornemex.consumer.dortedor.viewstate.SumoViewStateData;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.core.data.model.PaymentDevice;

public class PaymentDeviceListAdapter extends BaseRecyclerViewAdapter<PaymentDeviceListAdapter.PaymentItem> {

    /**
     * Card to mark as checked. It is compared with equals against each card row's device, so only
     * the matching card row is checked even though all card rows share one method name.
     */
    private PaymentDevice selectedPaymentDevice;
    /**
     * Matched case-insensitively against each row's method name. A null value matches no row,
     * because equalsIgnoreCase returns false for a null argument.
     */
    private String selectedPaymentMethod;
    private Listener listener;
    /**
     * Read only for BEE_PAY rows in onBind, where true switches the DorteDor row to its newer
     * layout.
     */
    private boolean newDorteDorFormat;
    public PaymentDeviceListAdapter(Listener listener) {
        this.listener = listener;
    }

    /**
     * One callback object is handed to every holder type, so a single implementation receives the
     * selection events of all rows.
     */
    public interface Listener extends SumoRadioViewHolder.DorteDorRadioListener,
                                      CreditCardRadioViewHolder.CreditCardRadioListener,
                                      CashRadioViewHolder.Listener,
                                      CorporateCreditRadioViewHolder.Listener,
                                      AndroidPayRadioViewHolder.Listener {
    }


    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        PaymentItem paymentItem = getItem(position);
        // Lets each row adjust its look for the final position; for example, with 3 items only
        // position 2 gets true.
        boolean isLast = getItemCount() - 1 == position ? true : false;
        if(paymentItem.getType() == PaymentItem.Type.BEE_PAY) {
            // A DorteDor row is checked by method name alone, with no device comparison.
            boolean isSelectedPaymentMethod = paymentItem.getPaymentMethod().equalsIgnoreCase(selectedPaymentMethod);
            SumoRadioViewHolder sumoRadioViewHolder = (SumoRadioViewHolder) holder;
            sumoRadioViewHolder.bind(((SumoItem)paymentItem).getSumoViewStateData());
            sumoRadioViewHolder.setChecked(isSelectedPaymentMethod);
            sumoRadioViewHolder.setLast(isLast);
            if(newDorteDorFormat)
                sumoRadioViewHolder.setNewDorteDorFormat();
        } else if(paymentItem.getType() == PaymentItem.Type.CREDIT_CARD) {
            // Card rows need both checks because every card row has the method name "credit_card".
            // With two cards and "credit_card" selected, only the row whose device equals
            // selectedPaymentDevice is checked.
            boolean isSelectedPaymentMethod = paymentItem.getPaymentMethod().equalsIgnoreCase(
                    selectedPaymentMethod) && ((CreditCardItem)paymentItem).getPaymentDevice().equals(
                            selectedPaymentDevice);
            CreditCardRadioViewHolder creditCardRadioViewHolder = (CreditCardRadioViewHolder) holder;
            creditCardRadioViewHolder.bind(((CreditCardItem) paymentItem).getPaymentDevice());
            creditCardRadioViewHolder.setChecked(isSelectedPaymentMethod);
            creditCardRadioViewHolder.setLast(isLast);
        } else if(paymentItem.getType() == PaymentItem.Type.CASH) {
            boolean isSelectedPaymentMethod = paymentItem.getPaymentMethod().equalsIgnoreCase(selectedPaymentMethod);
            CashRadioViewHolder cashRadioViewHolder = (CashRadioViewHolder) holder;
            // Cash, corporate credit and Android Pay rows carry no data of their own, so they bind
            // null and differ only by type and method name.
            cashRadioViewHolder.bind(null);
            cashRadioViewHolder.setChecked(isSelectedPaymentMethod);
            cashRadioViewHolder.setLast(isLast);
        } else if(paymentItem.getType() == PaymentItem.Type.CORPORATE_CREDIT) {
            boolean isSelectedPaymentMethod = paymentItem.getPaymentMethod().equalsIgnoreCase(selectedPaymentMethod);
            CorporateCreditRadioViewHolder corporateCreditRadioViewHolder = (CorporateCreditRadioViewHolder) holder;
            corporateCreditRadioViewHolder.bind(null);
            corporateCreditRadioViewHolder.setChecked(isSelectedPaymentMethod);
            corporateCreditRadioViewHolder.setLast(isLast);
        } else if(paymentItem.getType() == PaymentItem.Type.ANDROID_PAY) {
            boolean isSelectedPaymentMethod = paymentItem.getPaymentMethod().equalsIgnoreCase(selectedPaymentMethod);
            AndroidPayRadioViewHolder androidPayRadioViewHolder = (AndroidPayRadioViewHolder) holder;
            androidPayRadioViewHolder.bind(null);
            androidPayRadioViewHolder.setChecked(isSelectedPaymentMethod);
            androidPayRadioViewHolder.setLast(isLast);
        }

    }

    /**
     * Each Type constant maps to the same holder class that onBind casts to for that type, so the
     * two branches must change together.
     */
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder holder = null;
        switch (viewType) {
            case PaymentItem.Type.CREDIT_CARD:
                holder = new CreditCardRadioViewHolder(parent, listener);
                break;
            case PaymentItem.Type.BEE_PAY:
                holder = new SumoRadioViewHolder(parent, listener);
                break;
            case PaymentItem.Type.CASH:
                holder = new CashRadioViewHolder(parent, listener);
                break;
            case PaymentItem.Type.CORPORATE_CREDIT:
                holder = new CorporateCreditRadioViewHolder(parent, listener);
                break;
            case PaymentItem.Type.ANDROID_PAY:
                holder = new AndroidPayRadioViewHolder(parent, listener);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type doubles as the view type, so RecyclerView only reuses a holder for rows
        // of the same kind.
        return getItem(position).getType();
    }

    public void setNewDorteDorFormat(boolean newDorteDorFormat) {
        this.newDorteDorFormat = newDorteDorFormat;
    }

    public void setSelectedPaymentDevice(PaymentDevice paymentDevice) {
        this.selectedPaymentDevice = paymentDevice;
    }

    public void setSelectedPaymentMethod(@Nullable String mPaymentMethod) {
      this.selectedPaymentMethod = mPaymentMethod;
    }


   /**
    * Base row model that pairs a view type with the payment method name used for selection
    * matching; each subclass fixes both in its constructor.
    */
   public static abstract class PaymentItem {
        private int type;
        private String paymentMethod;

        public PaymentItem(int type, String paymentMethod) {
            this.type = type;
            this.paymentMethod = paymentMethod;
        }

        public int getType(){
            return type;
        }

        public String getPaymentMethod(){
            return paymentMethod;
        }

        /**
         * View type constants. The values must stay distinct, because onCreateViewHolder switches
         * on them.
         */
        public class Type{
            public static final int CREDIT_CARD = 0;
            public static final int BEE_PAY = 1;
            public static final int CASH = 2;
            public static final int CORPORATE_CREDIT = 3;
            public static final int ANDROID_PAY = 4;
        }
    }

   public static class CreditCardItem extends PaymentItem{

       private PaymentDevice paymentDevice;

       public CreditCardItem(PaymentDevice paymentDevice) {
           // Every card row shares the name "credit_card", which is why onBind also compares the
           // device when deciding whether a card is selected.
           super(Type.CREDIT_CARD, "credit_card");
           this.paymentDevice = paymentDevice;
       }

       public PaymentDevice getPaymentDevice(){
           return paymentDevice;
       }
   }

    public static class SumoItem extends PaymentItem {
        private SumoViewStateData sumoViewStateData;

        public SumoItem(SumoViewStateData sumoViewStateData) {
            // "dortedor" is the name the pop-up and PaymentProcessorFactory check for.
            super(Type.BEE_PAY, "dortedor");
            this.sumoViewStateData = sumoViewStateData;
        }

        public SumoViewStateData getSumoViewStateData() {
            return sumoViewStateData;
        }
    }

    /**
     * The method names fixed here are the same strings the popup looks for in its
     * supported-methods list.
     */
    public static class CashItem extends PaymentItem{
        public CashItem() {
            super(Type.CASH, "cash");
        }
    }

    public static class CorporateCreditItem extends PaymentItem{
        public CorporateCreditItem() {
            super(Type.CORPORATE_CREDIT, "corporate_account_credit");
        }
    }

    public static class AndroidPayItem extends PaymentItem {

        public AndroidPayItem() {
            super(Type.ANDROID_PAY, "android_pay");
        }
    }
}
