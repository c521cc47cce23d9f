/*
 * Connects to a database from the command line arguments or built-in defaults, builds a farm
 * manager whose three DAOs get the same rate limit config, and runs its lookups one after another,
 * printing each result. The API cluster of farm 1, found first, supplies the role object that the
 * farm 2 lookup and this host's member lookup reuse, so that step must succeed before the rest can
 * run. Text farms 3 and 4 and domains 1 to 3 are visited by fixed ids.
 */
import com.syratec.common.RateLimiterConfig;
import com.syratec.foundation.db.F9DBAccess;
import com.syratec.foundation.farm_manager.F9CoreFarmManager;
import com.syratec.foundation.farm_manager.F9CoreFarmManagerConfig;
import com.syratec.foundation.farm_manager.farm.Cluster;

import java.net.SocketException;
import java.time.Duration;

/**
 * Builds an F9CoreFarmManager on a database, as a caller of the library does, and prints what each
 * of its lookups gives on the sample data of example/sample_data.sql. Arguments: JDBC URL, user and
 * password, by default those of the database that .ci/run creates.
 */
public class FarmManagerExample {

    @SuppressWarnings("deprecation")
    public static void main(String[] args) throws SocketException {
        // Each missing argument falls back on its own default, so giving only a URL keeps the
        // default user and password.
        String url = args.length > 0 ? args[0] : "jdbc:mariadb://localhost:3306/farm_manager";
        String user = args.length > 1 ? args[1] : "farm_manager";
        String password = args.length > 2 ? args[2] : "farm_manager";

        // One config object, built from 100 and one second, is handed to all three DAOs; the farm
        // and config DAOs each build their own limiters from it.
        RateLimiterConfig rateLimit = new RateLimiterConfig(100, Duration.ofSeconds(1));
        F9CoreFarmManager farmManager = new F9CoreFarmManager(new F9DBAccess(url, user, password),
                new F9CoreFarmManagerConfig(rateLimit, rateLimit, rateLimit));

        System.out.println("This host's cluster member: " + farmManager.getThisJVMClusterMember());
        // orElseThrow ends the run with NoSuchElementException when farm 1 has no cluster matching
        // "API".
        Cluster eastApi = farmManager.findClusterByRole(1, "API").orElseThrow();
        System.out.println("Farm 1's cluster for role API: " + eastApi);
        // Passes the loaded ClusterRole rather than a string, so this lookup and the member lookup
        // below go by that role instead of by a name.
        System.out.println("Farm 2's cluster for that role: " + farmManager.findClusterByRole(2, eastApi.getRole()));
        System.out.println("This host's cluster member for that role: "
                + farmManager.getThisJVMClusterMemberByRole(eastApi.getRole()));
        System.out.println("This host's farms: " + farmManager.getCurrentHostFarms());
        for (long textFarmId = 3; textFarmId <= 4; textFarmId++) {
            System.out.println("Domains currently on text farm " + textFarmId + ":");
            farmManager.getDomainsCurrentlyAssignedToTextFarm(textFarmId, true)
                    .forEach(domain -> System.out.println("  " + domain + " enabled=" + domain.getEnabled()));
        }
        for (long domainId = 1; domainId <= 3; domainId++) {
            System.out.println("Domain " + domainId + ": active data center "
                    + farmManager.getDomainDAO().getDomainActiveDC(domainId) + ", "
                    + farmManager.getDomainDAO().getDomainActiveDCMetadata(domainId));
        }
        System.out.println("Domains on freedom farm 1: " + farmManager.getDomainDAO().getDomainsAssignedToFreedomFarm(1));
        System.out.println("Every domain's features: " + farmManager.getDomainDAO().loadDomainsFeatures());
    }
}
