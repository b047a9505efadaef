package jp.co.valvilio.api.rae.memberinformation.model;

import java.util.List;

/**
 * Result of MemberInformation/GetAddressList.
 */
public final class GetAddressListResult {
    /**
     * Null, not an empty list, when the response has no addressList key.
     */
    private List<GetAddressListEntry> addressList;

    public List<GetAddressListEntry> getAddressList() {
        return addressList;
    }
}
