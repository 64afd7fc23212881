/*
 * Serializable record of one module, by id and name, with the correlation details of each of its
 * channels.
 */
package com.ixravio.cura.device_association.datamodel.common;

import java.io.Serializable;
import java.util.ArrayList;

public class ModuleCorrelation implements Serializable {
    public String id;
    public String name;
    public ArrayList<ChannelCorrelationDetails> channelCorrelationDetails;
}
