package com.zalmeto.eda.enterprise.core.utils;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Validator;
import com.zalmeto.eda.enterprise.core.api.ValidatorService;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.ServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AbstractRestrictHttpValidator is the abstract base class of the IP address
 * based request validators. This class loads the IP address ranges from the
 * validation rule set and determines whether the request should be processed.
 *
 * This supports the wild card (*) for IP v4 addresses.
 *
 */
public abstract class AbstractRestrictHttpValidator implements Validator<ServletRequest> {
    private static final transient Logger LOG = LoggerFactory.getLogger(AbstractRestrictHttpValidator.class);
    private static final Pattern IPV4_REGEX = Pattern.compile(
            "^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(((\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3})|((\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){0,2}\\.\\*))$");

    private List<IpAddressRange> ipAddressRangeList;
    private String filename;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Sets the request validator service and loads the IP address ranges
     * from its rule set.
     *
     * @param requestValidatorService
     *            the request validator service
     * @throws CoreBusinessException
     *             the core business exception
     */
    public void setRequestValidatorService(ValidatorService<List<String>, String> requestValidatorService) throws CoreBusinessException {
        // The list is rebuilt on every call. filename must be set before this setter, since it
        // selects the rule set.
        ipAddressRangeList = new ArrayList<IpAddressRange>();

        List<String> rulesets = requestValidatorService.getValidationRuleSet(filename);
        for (String ruleset : rulesets) {
            // Each entry is one address or pattern, or two joined by "-". The first invalid entry
            // aborts the load and leaves the ranges read so far in place.
            String[] ipAddress = ruleset.split("-");
            if (validate(ipAddress)) {
                ipAddressRangeList.add(new IpAddressRange(ipAddress));
            } else {
                LOG.error("Invalid ruleset : " + ruleset);
                throw new CoreBusinessException("Invalid ruleset : " + ruleset);
            }
        }
    }

    protected final boolean isExistInIPList(String targetIP) {
        IpAddress clientIP = new IpAddress(targetIP.trim());
        boolean existsInList = false;

        // There is no early exit: the address is listed if any range contains it, and an empty
        // list contains nothing.
        for (IpAddressRange range : ipAddressRangeList) {
            if (range.contains(clientIP)) {
                existsInList = true;
            }
        }
        return existsInList;
    }

    private boolean validate(String[] ipAddresses) {
        boolean validationOk = true;

        if (ipAddresses.length <= 2) {
            for (String ip : ipAddresses) {
                if (!IPV4_REGEX.matcher(ip.trim()).matches()) {
                    validationOk = false;
                    break;
                }
            }
        } else {
            validationOk = false;
        }
        return validationOk;
    }

    // Both lowerbound and upperbound values are inclusive
    private static class IpAddressRange {

        IpAddress lowerBoundIpAdd;
        IpAddress upperBoundIpAdd;
        static final int LOWER_BOUND = 0;
        static final int UPPER_BOUND = 255;

        IpAddressRange(String[] inputIp) throws CoreBusinessException {
            lowerBoundIpAdd = new IpAddress(inputIp[0].trim(), LOWER_BOUND);
            // A single entry is used as both bounds.
            upperBoundIpAdd = new IpAddress(inputIp[inputIp.length - 1].trim(), UPPER_BOUND);

            // Only a two-part entry can fail this check, because one pattern always expands from
            // low to high.
            if (lowerBoundIpAdd.compareTo(upperBoundIpAdd) > 0) {
                String errorMsg = LoggerUtilities.getMessage("Invalid ruleset: {0} - {1}", new Object[] { inputIp[0], inputIp[1] });
                LOG.error(errorMsg);
                throw new CoreBusinessException(errorMsg);
            }
        }

        // Return true if the input ip is withinside the range (lowerbound and
        // upperbound)
        boolean contains(IpAddress ipAddress) {
            return ipAddress.compareTo(lowerBoundIpAdd) >= 0 && ipAddress.compareTo(upperBoundIpAdd) <= 0;
        }
    }

    private static class IpAddress implements Comparable<IpAddress> {
        int[] octet = new int[4];

        // Constructor for IpAddress class which also replaces wildcard with the
        // LOWER_BOUND or UPPER_BOUND
        IpAddress(String ipAddress, int bound) {
            String[] parts = ipAddress.split("\\.");

            boolean gotWildcard = false;
            for (int i = 0; i < octet.length; i++) {
                // Once a wildcard is seen, parts is no longer read, so "10.*" with two parts fills
                // the remaining three octets with the bound.
                if (!gotWildcard && parts[i].equals("*")) {
                    gotWildcard = true;
                }
                octet[i] = gotWildcard ? bound : Integer.valueOf(parts[i]);
            }
        }

        // Constructor for IpAddress class
        IpAddress(String ipAddress) {
            String[] parts = ipAddress.split("\\.");

            for (int i = 0; i < parts.length; i++) {
                // Parsed without wildcard handling; trailing octets not given stay 0.
                octet[i] = Integer.valueOf(parts[i]);
            }
        }

        // Return 1 if this address is greater than inputObject; 0 if both are
        // equal; -1 if it is less
        @Override
        public int compareTo(IpAddress inputObject) {
            int compare = 0;

            for (int i = 0; i < octet.length; i++) {
                if (octet[i] > inputObject.octet[i]) {
                    compare = 1;
                    break;
                } else if (octet[i] < inputObject.octet[i]) {
                    compare = -1;
                    break;
                }
            }
            return compare;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof IpAddress && this.compareTo((IpAddress) obj) == 0;
        }

        @Override
        public int hashCode() {
            int result = 17;
            for (int i = 0; i < octet.length; i++) {
                // Built from the same octets compareTo uses, which keeps hashCode consistent with
                // equals.
                result = 31 * result + octet[i];
            }
            return result;
        }
    }
}
