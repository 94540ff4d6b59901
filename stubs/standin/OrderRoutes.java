/*
 * Stand-in for the BelvaZo order and pay servers: orders, pay ways, coupons and wallets in memory; pay ends unpaid.
 */
package standin;

final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(StandInServer server) {
    }
}
