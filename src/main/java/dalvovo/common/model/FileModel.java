/*
 * Mutable metadata record for one stored file, with public fields that callers read and assign
 * directly. toString lists every field as Name=value in declaration order.
 */
package dalvovo.common.model;

/**
 * 파일을 저장하기위해 사용되는 데이터 모델(Model) 입니다.
 */
public class FileModel {

    public int FilePid;
    public String RealName;
    public String VirtualName;
    public String Category;
    public String ContentType;
    public long Size;
    public String Height;
    public String Width;
    public String ThumbnailYN;
    public String DeletedYN;
    public int DownloadCount;
    public String CreatedDatetime;

    @Override
    public String toString() {
        // String concatenation renders unset reference fields as the text null, so this never
        // throws on a partly filled model; numeric fields show 0 when unset.
        return "FileModel(" +
                "FilePid=" + FilePid +
                ", RealName=" + RealName +
                ", VirtualName=" + VirtualName +
                ", Category=" + Category +
                ", ContentType=" + ContentType +
                ", Size=" + Size +
                ", Height=" + Height +
                ", Width=" + Width +
                ", ThumbnailYN=" + ThumbnailYN +
                ", DeletedYN=" + DeletedYN +
                ", DownloadCount=" + DownloadCount +
                ", CreatedDatetime=" + CreatedDatetime +
                ")";
    }
}
