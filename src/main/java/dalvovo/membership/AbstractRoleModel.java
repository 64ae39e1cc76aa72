/*
 * Lombok @Data role holder with a numeric id and a name.
 */
package dalvovo.membership;

import lombok.Data;

@Data
public class AbstractRoleModel {
    
    private int rolePid;
    private String roleNm;
}
