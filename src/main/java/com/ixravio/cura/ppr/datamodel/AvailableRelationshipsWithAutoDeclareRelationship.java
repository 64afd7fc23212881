package com.ixravio.cura.ppr.datamodel;

/**
 * Version of {@link AvailableRelationships} that asks the server to auto declare a relationship.
 */
public class AvailableRelationshipsWithAutoDeclareRelationship extends AvailableRelationships {
    @Override
    public String getRequestURL() {
        // The query string goes after the template, so both %s placeholders can still be filled.
        return new StringBuilder().append(super.getRequestURL())
                .append("?auto_declare_relationship=yes").toString();
    }
}
