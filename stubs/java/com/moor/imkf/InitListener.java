// Stand-in for the 7moor customer-service SDK (not served by any registry): only the members this app calls.
package com.moor.imkf;

public interface InitListener {
    void oninitSuccess();

    void onInitFailed();
}
