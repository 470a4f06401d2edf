class AstroElementaryGroup:
    pass

