/*
 * One node of an organization tree; orgIdList nests further nodes of the same type.
 */
package com.ixdelor.health.xfjh.bean;

import java.util.List;

public class OrganizationBean {

    public String orgId;

    public String parentOrgId;
    public String orgName;
    public String isLeaf;
    public List<OrganizationBean> orgIdList;
}
