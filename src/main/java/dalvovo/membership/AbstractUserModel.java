/*
 * Holds only a user id, with Lombok getters, setters, equals, hashCode and toString.
 */
package dalvovo.membership;

import lombok.Data;

@Data
public class AbstractUserModel {

    private String userid;
}
