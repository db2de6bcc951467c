package online.cyvaria.dimensionalquarry.upgrade;

/**
 * Interface for quarry block entities that support upgrades.
 *
 * <p>
 * Provides the contract for scanning upgrades and recalculating
 * parameters through a {@link QuarryUpgradeHandler}.
 */
public interface IQuarryBlockEntity {

    /**
     * Scans the attached upgrades and recalculates quarry parameters
     * (speed, energy cost, fortune, silk touch) through the
     * {@link QuarryUpgradeHandler}.
     */
    void scanAndRecalculateUpgrades();

    /**
     * Returns the upgrade handler for this quarry.
     *
     * @return the handler
     */
    QuarryUpgradeHandler getUpgradeHandler();

    /**
     * Sets the upgrade handler.
     *
     * @param handler the handler to set
     */
    void setUpgradeHandler(QuarryUpgradeHandler handler);
}
