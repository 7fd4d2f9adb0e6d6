// Stand-in for the Branch deep-linking SDK (see Branch): the error a session's init reports.
package io.branch.referral;

public class BranchError {
    private final String message;

    BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
