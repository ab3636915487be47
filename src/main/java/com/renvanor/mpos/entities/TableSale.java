/*
 * Holds one sale line of a table order, with JSON keys set through Gson's @Expose and
 * @SerializedName, plus a few unannotated fields for client-side state such as selection, alerts,
 * stock and the customer-mandatory flag. The three constructors build an article line from a
 * MenuButton, a line from explicit article data, or a credit sale line. Quantity is changed in
 * place by the step and sign-flipping methods, and selectedQuantity is stepped within limits set
 * by quantity. updateParameters and updatePromoParameters copy prices and other values from
 * another TableSale onto this one. The two totals methods derive a line price from unitPrice,
 * quantity and modifier amounts, or fall back to the stored amount.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TableSale implements Serializable {

    public boolean isCancelled() {
        return cancelled;
    }

    public void setIsCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Serialized as "cancelled"; the setter is named setIsCancelled while the getter is
     * isCancelled.
     */
    @Expose
    @SerializedName("cancelled")
    private boolean cancelled;

    /**
     * Written under the JSON key "$type". The initializer sets this default for every constructor,
     * setType() and addType() both put the same string back, and setType(String) replaces it with
     * any value, including null.
     */
    @Expose
    @SerializedName("$type")
    private String Type =
            "ReCreateX.WebShop.WebServices.Contracts.TableSale, ReCreateX.WebShop.WebServices.Contracts";

    @Expose
    @SerializedName("divisionId")
    private String divisionId;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("quantity")
    private int quantity;

    /**
     * Boxed price per unit. The totals methods multiply it by quantity, so a null here throws
     * NullPointerException there for lines that have an article.
     */
    @Expose
    @SerializedName("unitPrice")
    private Double unitPrice;

    /**
     * Set from unitPrice only by the credit sale constructor; otherwise it changes only through
     * setCustomPrice.
     */
    @Expose
    @SerializedName("customPrice")
    private Double customPrice;

    @Expose
    @SerializedName("advancementPrice")
    private String advancementPrice;

    @Expose
    @SerializedName("sequence")
    private String sequence;

    @Expose
    @SerializedName("createTimestamp")
    private String createTimestamp;

    @Expose
    @SerializedName("tableSaleType")
    private String tableSaleType;

    @Expose
    @SerializedName("articleId")
    private String articleId;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Serialized under "customerID", with a capital ID.
     */
    @Expose
    @SerializedName("customerID")
    private String customerId;

    @Expose
    @SerializedName("employeeId")
    private String employeeId;

    /**
     * Starts as an empty list, but the first two constructors, updateParameters and setModifiers
     * replace it with whatever list they get, which can be null. Both totals methods test for null
     * before looping.
     */
    @Expose
    @SerializedName("modifiers")
    private List<Modifier> modifiers = new ArrayList<>();

    @Expose
    @SerializedName("CreditSale")
    private Boolean creditSale;

    /**
     * Stored line total. updateParameters divides it by quantity to get unitPrice, and the totals
     * methods return it directly on their fallback branch.
     */
    @Expose
    @SerializedName("amount")
    private Double amount;

    @Expose
    @SerializedName("extraDescription")
    private String extraDescription;

    @Expose
    @SerializedName("CustomerPriceGroupId")
    private String customerPriceGroupId;

    private boolean customerMandatory;

    /**
     * Unit price as first given. It is set by the first two constructors and both update methods,
     * but the credit sale constructor leaves it null.
     */
    private Double backupUnitPrice;

    @Expose
    @SerializedName("waiterPadDiscountPercentage")
    private Double waiterPadDiscountPercentage;

    private boolean isSelected;

    @Expose
    @SerializedName("customer")
    private Customer customer;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * Starts at 0. increaseSelectedQuantityByOne caps it at quantity, and
     * decreaseSelectedQuantityByOne stops at 1.
     */
    private int selectedQuantity;

    private boolean showAlert;

    public boolean isOutOfStock() {
        return isOutOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        isOutOfStock = outOfStock;
    }

    private boolean isOutOfStock;

    @Expose
    @SerializedName("cultureEventId")
    private String cultureEventId;

    @Expose
    @SerializedName("from")
    private String from;

    @Expose
    @SerializedName("until")
    private String until;

    @Expose
    @SerializedName("reservationId")
    private String reservationId;

    @Expose
    @SerializedName("rentalHeaderId")
    private String rentalHeaderId;

    @Expose
    @SerializedName("rentalLineId")
    private String rentalLineId;

    @Expose
    @SerializedName("rentalLineIds")
    private List<String> rentalLineIds = new ArrayList<>();

    @Expose
    @SerializedName("rentalQuantity")
    private Integer rentalQuantity;

    @Expose
    @SerializedName("rentalDays")
    private Integer rentalDays;

    @Expose
    @SerializedName("rentalNights")
    private Integer rentalNights;

    @Expose
    @SerializedName("rentalHours")
    private Double rentalhours;

    @Expose
    @SerializedName("rentalUnitPrice")
    private Double rentalUnitPrice;

    @Expose
    @SerializedName("rentalPrice")
    private Double rentalprice;

    @Expose
    @SerializedName("TotalPrice")
    private Double TotalPrice;

    public String getRentalHeaderId() {
        return rentalHeaderId;
    }

    public String getRentalLineId() {
        return rentalLineId;
    }

    @Expose
    @SerializedName("toDeliver")
    private Boolean toDeliver;

    @Expose
    @SerializedName("promotionRuleDiscountAmount")
    private Double promotionRuleDiscountAmount;

    public Double getPromotionRuleDiscountAmount() {
        return promotionRuleDiscountAmount;
    }

    @Expose
    @SerializedName("Entries")
    private ArrayList<CultureEventEntry> entries;

    @Expose
    @SerializedName("Options")
    private ArrayList<CultureEventOption> options;

    @Expose
    @SerializedName("CultureSubscriptionId")
    private String cultureSubscriptionId;

    @Expose
    @SerializedName("organisedVisitId")
    private String organisedVisitId;

    @Expose
    @SerializedName("cultureEventReservationId")
    private String cultureEventReservationId;

    @Expose
    @SerializedName("expositionPeriodId")
    private String expositionPeriodId;

    @Expose
    @SerializedName("fitnessActivityDayReservationId")
    private String fitnessActivityDayReservationId;

    @Expose
    @SerializedName("activityEntryId")
    private String activityEntryId;

    @Expose
    @SerializedName("ReservationDate")
    private String reservationDate;

    @Expose
    @SerializedName("singleReservation")
    private Boolean singleReservation;

    @Expose
    @SerializedName("lockTicket")
    private LockTicket lockTicket;

    @Expose
    @SerializedName("orderWithoutPayment")
    private Boolean orderwithoutpayment;

    public Boolean getCreditSale() {
        return creditSale;
    }

    public void setCreditSale(Boolean creditSale) {
        this.creditSale = creditSale;
    }

    /**
     * Builds an article line from a menu button. The article id and description come from the
     * button, a non-zero customer-mandatory code becomes true, and unitPrice is also copied into
     * backupUnitPrice. menuButton must not be null, and waiterName is stored as employeeId.
     */
    public TableSale(String divisionId, String id, int quantity, Double unitPrice, String tableSaleType, MenuButton menuButton, List<Modifier> modifiers, String waiterName, String extraDescription, Double waiterPadDiscountPercentage) {
        this.id = id;
        this.divisionId = divisionId;
        this.quantity = quantity;
        this.backupUnitPrice = unitPrice;
        this.unitPrice = unitPrice;
        this.tableSaleType = tableSaleType;
        this.articleId = menuButton.getArticleId();
        this.description = menuButton.getName();
        this.modifiers = modifiers;
        this.employeeId = waiterName;
        this.extraDescription = extraDescription;
        this.waiterPadDiscountPercentage = waiterPadDiscountPercentage;
        this.customerMandatory = menuButton.getCustomerMandatory() != 0;
        this.isOutOfStock = false;
    }

    /**
     * Same as the menu button constructor, except that article id and description are passed in,
     * no id is set, and customerMandatory is always false.
     */
    public TableSale(String divisionId, int quantity, Double unitPrice, String tableSaleType, String articleId, String description, List<Modifier> modifiers, String waiterName, String extraDescription, Double waiterPadDiscountPercentage) {
        this.divisionId = divisionId;
        this.quantity = quantity;
        this.backupUnitPrice = unitPrice;
        this.unitPrice = unitPrice;
        this.tableSaleType = tableSaleType;
        this.articleId = articleId;
        this.description = description;
        this.modifiers = modifiers;
        this.employeeId = waiterName;
        this.extraDescription = extraDescription;
        this.waiterPadDiscountPercentage = waiterPadDiscountPercentage;
        this.customerMandatory = false;
        this.isOutOfStock = false;
    }

    /**
     * Builds a credit sale line: tableSaleType is fixed to "1", creditSale to true, and unitPrice
     * is also stored as customPrice. backupUnitPrice stays null and modifiers keeps its empty
     * default.
     */
    public TableSale(String divisionId, int quantity, Double unitPrice, String articleId,
            String description, String customerId, String employeeId, boolean customerMandatory) {
        this.divisionId = divisionId;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
        this.customPrice = unitPrice;
        this.articleId = articleId;
        this.description = description;
        this.customerId = customerId;
        this.employeeId = employeeId;
        this.tableSaleType = "1";
        this.creditSale = true;
        this.customerMandatory = customerMandatory;
    }


    public void increaseNumOfItemByOne() {
        quantity++;
    }

    /**
     * Pre-decrements quantity with no lower bound and returns the new value, so 1 gives 0 and 0
     * gives -1.
     */
    public int decreaseNumOfItemByOneNegative() {
        return --quantity;
    }

    /**
     * Behaves exactly like decreaseNumOfItemByOneNegative: for example, 2 becomes 1 and 1 is
     * returned.
     */
    public int decreaseNumOfItemByOne() {
        return --quantity;
    }

    /**
     * Subtracts qrt from quantity and returns the result. For example, 5 with qrt 2 gives 3, and 1
     * with qrt 2 gives -1.
     */
    public int decreaseNumOfItemByRemainNegative(int qrt) {
        return quantity += qrt * -1;
    }

    public int setNumOfItemWithZero() {
        quantity = 0;
        return quantity;
    }

    /**
     * Negates quantity in place and returns the new value. 3 becomes -3, and a second call turns
     * -3 back into 3.
     */
    public int getItemQuantityNegative() {
        return quantity = quantity * -1;
    }

    /**
     * Same in-place sign flip as getItemQuantityNegative, so an already negative quantity becomes
     * positive.
     */
    public int makeAllQuantityNegative() {
        return quantity = quantity * -1;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Clears id to null and leaves every other field as it is.
     */
    public void removeItemId() {
        this.id = null;
    }

    public void setUnitPrice(double price){
        this.unitPrice=price;
    }

    /**
     * Restores the default "$type" string; addType() below sets the same value.
     */
    public void setType() {
        Type = "ReCreateX.WebShop.WebServices.Contracts.TableSale, ReCreateX.WebShop.WebServices.Contracts";
    }

    public void addType() {
        this.Type =
                "ReCreateX.WebShop.WebServices.Contracts.TableSale, ReCreateX.WebShop.WebServices.Contracts";
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    /**
     * Copies only pricing from another line: unitPrice and backupUnitPrice both take its unit
     * price, and its amount, discount percentage and promotion discount are taken over. Its amount
     * is unboxed into a double first, so a null amount there throws NullPointerException after
     * backupUnitPrice is written but before any later field is.
     */
    public void updatePromoParameters(TableSale tableSale) {
        this.backupUnitPrice = tableSale.getUnitPrice();
        double tableSalePrice = tableSale.getAmount();
        this.unitPrice = tableSale.getUnitPrice();
        this.amount = tableSalePrice;
        this.waiterPadDiscountPercentage = tableSale.getWaiterPadDiscountPercentage();
        this.promotionRuleDiscountAmount=tableSale.getPromotionRuleDiscountAmount();
    }

    /**
     * Copies most fields from another line, but unitPrice is derived as its amount divided by its
     * quantity, while its own unitPrice goes to backupUnitPrice. For example, amount 12.0 and
     * quantity 3 give unitPrice 4.0. The division is done in double, so quantity 0 gives Infinity
     * or NaN rather than an exception, and a null amount throws NullPointerException. The
     * modifiers list object is shared with the other line.
     */
    public void updateParameters(TableSale tableSale) {
        this.divisionId = tableSale.getDivisionId();
        this.id = tableSale.getId();
        this.quantity = tableSale.getQuantity();
        this.backupUnitPrice = tableSale.getUnitPrice();
        this.unitPrice = tableSale.getAmount() / tableSale.getQuantity() ;
        this.advancementPrice = tableSale.getAdvancementPrice();
        this.sequence = tableSale.getSequence();
        this.createTimestamp = tableSale.getCreateTimestamp();
        this.tableSaleType = tableSale.getTableSaleType();
        this.articleId = tableSale.getArticleId();
        this.description = tableSale.getDescription();
        this.employeeId = tableSale.getEmployeeId();
        this.modifiers = tableSale.getModifiers();
        this.amount = tableSale.getAmount();
        this.customerId = tableSale.getCustomerId();
        this.waiterPadDiscountPercentage = tableSale.getWaiterPadDiscountPercentage();
        this.promotionRuleDiscountAmount = tableSale.getPromotionRuleDiscountAmount();
    }

    public String getId() {
        return id;
    }

    public String getDivisionId() {
        return divisionId;
    }

    public int getQuantity() {
        return quantity;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }

    public String getAdvancementPrice() {
        return advancementPrice;
    }

    public String getCreateTimestamp() {
        return createTimestamp;
    }

    public String getSequence() {
        return sequence;
    }

    public String getTableSaleType() {
        return tableSaleType;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public List<Modifier> getModifiers() {
        return modifiers;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getExtraDescription() {
        return extraDescription;
    }

    public void setExtraDescription(String extraDescription) {
        this.extraDescription = extraDescription;
    }

    public Double getCustomPrice() {
        return customPrice;
    }

    public void setCustomPrice(Double customPrice) {
        this.customPrice = customPrice;
    }

    public String getCustomerPriceGroupId() {
        return customerPriceGroupId;
    }

    public void setCustomerPriceGroupId(String customerPriceGroupId) {
        this.customerPriceGroupId = customerPriceGroupId;
    }

    public boolean isCustomerMandatory() {
        return customerMandatory;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public Double getBackupUnitPrice() {
        return backupUnitPrice;
    }

    public Double getWaiterPadDiscountPercentage() {
        return waiterPadDiscountPercentage;
    }

    public void setModifiers(List<Modifier> modifiers) {
        this.modifiers = modifiers;
    }

    public void setWaiterPadDiscountPercentage(Double waiterPadDiscountPercentage) {
        this.waiterPadDiscountPercentage = waiterPadDiscountPercentage;
    }

    void setBackupUnitPrice(Double backupUnitPrice) {
        this.backupUnitPrice = backupUnitPrice;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    public int getSelectedQuantity() {
        return selectedQuantity;
    }

    public void setSelectedQuantity(int selectedQuantity) {
        this.selectedQuantity = selectedQuantity;
    }

    /**
     * Adds one only while below quantity, so with quantity 3 it stops at 3. If quantity is lowered
     * afterwards, the value is not pulled down.
     */
    public void increaseSelectedQuantityByOne() {
        if (selectedQuantity < quantity) selectedQuantity++;
    }

    /**
     * Removes one only while above 1, so this method never takes it below 1, though a starting
     * value of 0 stays 0.
     */
    public void decreaseSelectedQuantityByOne() {
        if (selectedQuantity > 1) selectedQuantity--;
    }

    /**
     * Returns unitPrice times quantity plus, when asked and present, each modifier amount times
     * quantity; selectedQuantity is not used. Example: unitPrice 2.5, quantity 2 and one modifier
     * of 0.5 give 5.0 + 1.0 = 6.0, while quantity 0 with the same modifier gives 0.5. Lines
     * without an article, or with a rental line id, return the stored amount, which throws
     * NullPointerException if it is null.
     */
    public double getTotalPriceOfSelectedQuantity(boolean isModifierIncluded) {

        if (getArticleId() != null && getRentalLineId() == null) {
            double totalPrice = unitPrice * quantity;
            if (isModifierIncluded && modifiers != null) {
                for (Modifier m : modifiers) {
                    // modifier amounts are multiplied by the quantity unless it is zero
                    double amount = m.getAmount();
                    if (quantity < 0 || quantity > 0) {
                        amount = amount * quantity;
                    }
                    totalPrice = totalPrice + amount;
                }
            }
            return totalPrice;
        } else {
            return this.amount;
        }
    }

    /**
     * Computes the same total as getTotalPriceOfSelectedQuantity, but only the article id decides
     * the branch, so a rental line with an article is priced from unitPrice here rather than from
     * amount. The number is formatted by Utils.formatAmount and prefixed with the label from
     * LanguageManager.
     */
    public String getTotalPriceWithCurrency(boolean isModifierIncluded) {

        if (getArticleId() != null) {
            double totalPrice = unitPrice * quantity;
            if (isModifierIncluded && modifiers != null) {
                for (Modifier m : modifiers) {
                    double amount = m.getAmount();
                    if (quantity < 0 || quantity > 0) {
                        amount = amount * quantity;
                    }
                    totalPrice = totalPrice + amount;
                }
            }
            return LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(totalPrice);
        } else {
            return LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(this.amount);
        }
    }

    public boolean isShowAlert() {
        return showAlert;
    }

    public void setShowAlert(boolean showAlert) {
        this.showAlert = showAlert;
    }

    public void setCreateTimestamp(String createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public LockTicket getLockTicket() {
        return lockTicket;
    }

    public void setLockTicket(LockTicket lockTicket) {
        this.lockTicket = lockTicket;
    }

    public void setExpositionPeriodId(String expositionPeriodId) {
        this.expositionPeriodId = expositionPeriodId;
    }

    public String getActivityEntryId() {
        return activityEntryId;
    }

    /**
     * Shows only description, quantity, amount and unit price; a null amount or price prints as
     * null.
     */
    @Override
    public String toString() {
        return "Description : " + description + " Quantity : " + quantity + " Amount : " + amount + " Unit price : " + unitPrice;
    }
    public void setOptions(ArrayList<CultureEventOption> options) {
        this.options = options;
    }

    public ArrayList<CultureEventOption> getOptions() {

        return this.options;
    }
    public String getReservationId() {
        return reservationId;
    }

    public String getFitnessActivityDayReservationId() {
        return fitnessActivityDayReservationId;
    }

    public String getCultureEventReservationId() {
        return cultureEventReservationId;
    }

    public String getOrganisedVisitId() {
        return organisedVisitId;
    }
}
