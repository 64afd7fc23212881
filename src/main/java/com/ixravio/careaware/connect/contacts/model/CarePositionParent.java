package com.ixravio.careaware.connect.contacts.model;

import com.google.common.base.MoreObjects;

/**
 * This is the model class for the parent responsible for care position profiles
 */
public class CarePositionParent {

    /**
     * The unique identifier for the parent
     */
    private String entityId;

    /**
     * Location owner details that identify the entity that manages the parent.
     */
    private LocationOwnerDetails ownerGroup;

    /**
     * The parent's name
     */
    private String name;

    /**
     * Defaults to UNKNOWN rather than null; the copy constructor carries over whatever value rhs
     * holds.
     */
    private EntityType parentType = EntityType.UNKNOWN;

    public CarePositionParent() {
    }

    /**
     * Gets a unique identifier for this parent
     *
     * @return a unique identifier for this parent
     */
    public String getEntityId() {
        return entityId;
    }

    /**
     * Location owner details that identify the entity that manages the parent.
     *
     * @return Location owner details that identify the entity that manages the parent.
     */
    public LocationOwnerDetails getLocationOwnerDetails() {
        return ownerGroup;
    }

    /**
     * Parent's name
     * @return the parent's name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets parent entity type
     * @return type of parent
     */
    public EntityType getParentType() {
        return parentType;
    }

    /**
     * Field order here is entityId, name, parentType, ownerGroup, which differs from the
     * declaration order.
     */
    @Override
    public String toString() {
        MoreObjects.ToStringHelper tsh = MoreObjects.toStringHelper(this);
        tsh.add("entityId", entityId);
        tsh.add("name", name);
        tsh.add("parentType", parentType);
        tsh.add("ownerGroup", ownerGroup);
        return tsh.toString();
    }

    /**
     * Creates an instance of member variables from an existing instance.
     *
     * @param rhs The other instance to base values on.
     */
    public CarePositionParent(CarePositionParent rhs) {
        entityId = rhs.entityId;
        name = rhs.name;
        parentType = rhs.parentType;

        // The owner details get their own copy, so changes made through one parent do not reach
        // the other. The remaining fields are shared references. If rhs has no owner details, this
        // one has none either.
        if (null != rhs.getLocationOwnerDetails()) {
            this.ownerGroup = new LocationOwnerDetails(rhs.getLocationOwnerDetails());
        }
    }
}
