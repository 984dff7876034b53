/*
 * Declares two static methods on an abstract class's companion that take credential-request
 * arguments, a cancellation signal, an executor and a callback. Both bodies are empty, so either
 * call returns at once without using the executor or invoking the callback.
 */
package androidx.credentials

import android.content.Context
import android.os.CancellationSignal
import java.util.concurrent.Executor

abstract class b {
    companion object {
        @JvmStatic
        fun a(
            provider: CredentialProvider?,
            context: Context,
            pendingGetCredentialHandle: PrepareGetCredentialResponse.PendingGetCredentialHandle,
            cancellationSignal: CancellationSignal?,
            executor: Executor,
            callback: CredentialManagerCallback<*, *>
        ) {
        }

        @JvmStatic
        fun b(
            provider: CredentialProvider?,
            request: GetCredentialRequest,
            cancellationSignal: CancellationSignal?,
            executor: Executor,
            callback: CredentialManagerCallback<*, *>
        ) {
        }
    }
}
