/*
 * Concrete AbstractRoleModel, adding nothing, that the role queries return as rows.
 */
package syviZa.model;

import dalvovo.membership.AbstractRoleModel;

public class DalvovoRoleModel extends AbstractRoleModel {
}
