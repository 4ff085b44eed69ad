package BelvaTec;

public enum VisitMode
{
    COLUMNS
}
