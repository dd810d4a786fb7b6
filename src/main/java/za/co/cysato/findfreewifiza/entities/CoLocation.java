/*
 * Names of co-located services, matched against LocationEntity's CoLocatedService text to choose
 * how a list row is styled.
 */
package za.co.cysato.findfreewifiza.entities;

public enum CoLocation {

    COFFEE_SHOP("Coffee Shop"),
    RESTAURANT("Restaurant");

    private String name;

    CoLocation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
