/*
 * Stand-in for the BelvaZo account server and its activation call: the paths the account module posts to,
 * answered from in-memory users, tokens and sent codes.
 */
package standin;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StandInServer server) {
    }
}
