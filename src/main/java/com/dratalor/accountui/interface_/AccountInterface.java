/*
 * Declares an empty interface with no methods or constants.
 */
package com.dratalor.accountui.interface_;

public interface AccountInterface {
}
