/*
 * Request fields for inserting a wallet entry: promotion data, a one-time redeem code, user
 * identity fields, quantity and saved amount, plus two result flags.
 */
package module.session.objects;

import java.util.HashMap;

public class WalletInsertObjectRequest extends RestObjectRequest {
    public PromotionObject allPromotionData;
    public String oneTimeRedeemCode;

    public boolean success;
    public boolean impression_inserted;

    public String userEmail;
    public int userIsActive;
    public String udid;
    public String userToken;

    public HashMap<String, String> dbUserID;

    public int quantity;
    public int savedAmount;

}
